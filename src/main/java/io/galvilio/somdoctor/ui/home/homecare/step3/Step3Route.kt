/*
 * Connects this step to HomeCareViewModel: it collects the view model's state for Step3Screen,
 * forwards pay clicks to onPayClick, and turns one-off side effects into snackbars or navigation
 * to the next step.
 */
package io.galvilio.somdoctor.ui.home.homecare.step3

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

import io.galvilio.somdoctor.ui.home.homecare.HomeCareViewModel
import io.galvilio.somdoctor.ui.home.homecare.SideEffects
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware

import kotlinx.coroutines.flow.collectLatest

@Composable
fun Step3Route(
    viewModel: HomeCareViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onExit: () -> Unit,
) {
    val state = viewModel.state.collectAsStateLifecycleAware()

    // Remembered so the side-effect collector and Step3Screen share one host across
    // recompositions.
    val snackbarHostState = remember { SnackbarHostState() }

    //use this launch effect inside step
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once; collectLatest cancels a snackbar still
        // suspended when a newer effect arrives.
        viewModel.sideEffect.collectLatest {
            when (it) {
                is SideEffects.Error -> snackbarHostState.showSnackbar(it.message)
                SideEffects.NavigateToDone -> onNext()
            }
        }
    }

    Step3Screen(
        state = state.value,
        snackbarHostState = snackbarHostState,
        onPayClick = viewModel::onPayClick,
        onBack = onBack,
        onExit = onExit,
    )
}
