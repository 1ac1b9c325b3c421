/*
 * Suspends to show a modal bottom sheet only when it is not visible, so an open sheet stays
 * untouched.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue

@ExperimentalMaterialApi
internal suspend fun expandSheetIfHidden(
    modalSheetState: ModalBottomSheetState
) {
    if (!modalSheetState.isVisible) modalSheetState.show()
}
