/*
 * Suspending helper that hides the given modal bottom sheet, so it must be called from a
 * coroutine.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import androidx.compose.material.ModalBottomSheetState

suspend fun hideModalSheet(modalSheetState: ModalBottomSheetState) {
    modalSheetState.hide()
}
