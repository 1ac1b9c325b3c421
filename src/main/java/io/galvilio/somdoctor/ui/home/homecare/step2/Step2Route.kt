/*
 * Binds the second home-care step screen to HomeCareViewModel. It shows the options, name and
 * phone from the view model's state, and sends edits back to it. The caller supplies the back,
 * exit and next navigation.
 */
package io.galvilio.somdoctor.ui.home.homecare.step2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import io.galvilio.somdoctor.ui.home.homecare.HomeCareViewModel
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware

@Composable
fun Step2Route(
    viewModel: HomeCareViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onExit: () -> Unit,
) {
    val state by viewModel.state.collectAsStateLifecycleAware()

    // Whether Next is enabled comes from the view model's isStep2NextEnabled flag. It is read from
    // the same state snapshot as the name and phone, so it updates with each new emission.
    Step2Screen(
        options = state.option,
        name = state.name,
        phone = state.phone,
        nextEnabled = state.isStep2NextEnabled,
        onNameChanged = viewModel::onNameChanged,
        onPhoneChanged = viewModel::onPhoneChanged,
        back = onBack,
        exit = onExit,
        next = onNext,
    )
}
