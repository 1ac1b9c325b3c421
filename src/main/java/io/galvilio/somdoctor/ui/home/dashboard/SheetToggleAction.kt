/*
 * Toggle action for the dashboard's modal sheet. It first makes sure a global variant is chosen.
 * It then hides the keyboard and the sheet if the sheet is visible, and otherwise runs the close
 * callback.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SheetToggleAction(
    private val viewModel: DashBoardViewModel,
    private val modalSheetState: ModalBottomSheetState,
    private val keyboardController: SoftwareKeyboardController?,
    private val coroutineScope: CoroutineScope,
    private val close: () -> Unit,
    private val globalVariantState: State<HospitalServiceProvider.GlobalVariants?>,
) : () -> Unit {
    override fun invoke() {
        // If no variant has been chosen yet, it defaults to ONLINE, whichever branch follows.
        if (globalVariantState.value == null) {
            viewModel.setGlobalVariant(HospitalServiceProvider.GlobalVariants.ONLINE)
        }
        // When the sheet is visible, the keyboard is hidden and the sheet's suspending hide is
        // launched. When it is not visible, close is called immediately.
        if (modalSheetState.isVisible) {
            keyboardController?.hide()
            coroutineScope.launch {
                modalSheetState.hide()
            }
        } else {
            close()
        }
    }
}
