/*
 * Suspending helper that hides a modal bottom sheet, so it must run inside a coroutine.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
private suspend fun hideBottomSheet(modalSheetState: ModalBottomSheetState) {
    modalSheetState.hide()
}
