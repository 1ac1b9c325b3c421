package io.galvilio.somdoctor.ui.home.homecare.options

import androidx.compose.runtime.Composable
import io.galvilio.somdoctor.ui.home.homecare.HomeCareOptions

/**
 * A selected <code>OptionCard</code> with sample values.
 */
internal val selectedOptionCardPreview: @Composable () -> Unit = {
    OptionCard(
        isSelected = true,
        title = "Nurse Home Visit",
        subtitle = "A professional nurse visits the patient’s home to provide health treatments.",
        price = 20,
        onOptionSelect = {}
    )
}

/**
 * An unselected <code>OptionCard</code> with sample values.
 */
internal val unselectedOptionCardPreview: @Composable () -> Unit = {
    OptionCard(
        isSelected = false,
        title = "Nurse Home Visit",
        subtitle = "A professional nurse visits the patient’s home to provide health treatments.",
        price = 20,
        onOptionSelect = {}
    )
}

/**
 * <code>OptionsScreen</code> with sample values.
 */
internal val optionsScreenPreview: @Composable () -> Unit = {
    OptionsScreen(
        option = HomeCareOptions.NURSE,
        nursePrice = 20,
        physioPrice = 20,
        isNextEnabled = true,
        onOptionChanged = { },
        onExit = {},
        onNext = {}
    )
}
