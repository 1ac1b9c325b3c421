/*
 * Suspends to show the modal bottom sheet only if it is not visible; ExpandSheetWhenNoAttachments
 * calls this for the attachments path.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue

@ExperimentalMaterialApi
internal suspend fun expandSheetIfHiddenForAttachments(
    modalSheetState: ModalBottomSheetState
) {
    if (!modalSheetState.isVisible) modalSheetState.show()
}
