/*
 * Callback that opens the modal bottom sheet only when the attachment count captured at
 * construction is zero; otherwise invoke does nothing.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
class ExpandSheetWhenNoAttachments(
    private val attachmentCount: Int,
    private val coroutineScope: CoroutineScope,
    private val modalSheetState: ModalBottomSheetState
) : () -> Unit {

    override fun invoke() {
        // The count is fixed per instance; with a count of 2, invoke launches nothing.
        if (attachmentCount == 0) {
            coroutineScope.launch { expandSheetIfHiddenForAttachments(modalSheetState) }.run { }
        }
    }

}
