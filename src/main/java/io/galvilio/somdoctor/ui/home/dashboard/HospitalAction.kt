/*
 * Action that switches the dashboard to the hospital variant and opens the modal sheet if it is
 * closed.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import androidx.compose.material.ModalBottomSheetState
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HospitalAction(
    private val viewModel: DashBoardViewModel,
    private val modalSheetState: ModalBottomSheetState,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // The variant is set on every call, even when the sheet is already open.
        viewModel.setGlobalVariant(HospitalServiceProvider.GlobalVariants.HOSPITAL)
        // Showing only from the hidden state avoids launching a second show animation on a sheet
        // that is already visible.
        if (!modalSheetState.isVisible) {
            coroutineScope.launch {
                modalSheetState.show()
            }
        }
    }
}
