/*
 * Suspending helper that hides the given modal bottom sheet and returns once hiding completes.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@ExperimentalMaterialApi
private suspend fun hideDefaultSheet(
    modalSheetState: ModalBottomSheetState
) = modalSheetState.hide()
