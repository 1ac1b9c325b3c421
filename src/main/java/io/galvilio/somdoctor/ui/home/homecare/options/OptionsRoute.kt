/*
 * Connects the option screen to the home-care view model, passing it the current state and sending
 * option changes back to the view model.
 */
package io.galvilio.somdoctor.ui.home.homecare.options

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import io.galvilio.somdoctor.ui.home.homecare.HomeCareViewModel
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware

@Composable
fun OptionsRoute(
    viewModel: HomeCareViewModel,
    onNext: () -> Unit,
    onExit: () -> Unit
) {
    // Each new state value recomposes this route with the updated option and prices.
    val viewState by viewModel.state.collectAsStateLifecycleAware()

    OptionsScreen(
        option = viewState.option,
        nursePrice = viewState.nursePrice,
        physioPrice = viewState.physiotherapyPrice,
        isNextEnabled = true,
        onOptionChanged = viewModel::onOptionChange,
        onExit = onExit,
        onNext = onNext
    )
}
