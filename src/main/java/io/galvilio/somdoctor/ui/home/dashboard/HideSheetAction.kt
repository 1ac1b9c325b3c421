/*
 * No-argument action that hides the software keyboard at once and then starts hiding the modal
 * sheet in the given scope.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSheetAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val modalSheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        keyboardController?.hide()
        // hide() suspends, so it runs in a launched coroutine, and invoke returns before the sheet
        // has finished hiding.
        scope.launch {
            modalSheetState.hide()
        }
    }
}
