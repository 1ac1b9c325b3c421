/*
 * Binds the first home-care step screen to HomeCareViewModel. It shows the options, date and
 * districts from the view model's state, sends date and district edits back to it, and leaves
 * navigation to the caller.
 */
package io.galvilio.somdoctor.ui.home.homecare.step1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import io.galvilio.somdoctor.ui.home.homecare.HomeCareViewModel
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware

@Composable
fun Step1Route(
    viewModel: HomeCareViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onExit: () -> Unit,
) {
    // Reading through the delegate recomposes this route whenever the collected state changes.
    val state by viewModel.state.collectAsStateLifecycleAware()

    // Next is passed as enabled regardless of the chosen date or districts.
    Step1Screen(
        options = state.option,
        selectedDate = state.date,
        selectedDistricts = state.district,
        nextEnabled = true,
        onDateChanged = viewModel::onDateChanged,
        onDistrictChange = viewModel::onDistrictChange,
        back = onBack,
        exit = onExit,
        next = onNext,
    )
}
