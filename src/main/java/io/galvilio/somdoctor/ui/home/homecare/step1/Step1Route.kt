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
    val state by viewModel.state.collectAsStateLifecycleAware()

    // Next is never disabled on this step, whatever the date or district; step 2 instead takes its
    // flag from view model state.
    Step1Screen(
        option = state.option,
        date = state.date,
        district = state.district,
        nextEnabled = true,
        onDateSelected = viewModel::onDateChanged,
        onDistrictSelected = viewModel::onDistrictChange,
        onBack = onBack,
        onExit = onExit,
        onNext = onNext,
    )
}
