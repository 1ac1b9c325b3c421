package io.galvilio.somdoctor.ui.home.homecare.options

import androidx.compose.runtime.Composable
import io.galvilio.somdoctor.ui.home.homecare.HomeCareOptions

/**
 * Static lambda for <code>OptionCard</code>.
 */
internal val lambda1: @Composable () -> Unit = {
    OptionCard(
        isSelected = true,
        title = "Nurse Home Visit",
        subtitle = "A professional nurse visits the patient’s home to provide health treatments.",
        price = 20,
        onOptionSelect = {}
    )
}

/**
 * Static lambda for <code>OptionCard</code>.
 */
internal val lambda2: @Composable () -> Unit = {
    OptionCard(
        isSelected = false,
        title = "Nurse Home Visit",
        subtitle = "A professional nurse visits the patient’s home to provide health treatments.",
        price = 20,
        onOptionSelect = {}
    )
}

/**
 * Static lambda for <code>OptionsScreen</code>.
 */
internal val lambda3: @Composable () -> Unit = {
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
