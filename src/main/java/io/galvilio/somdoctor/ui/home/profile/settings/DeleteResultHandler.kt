/*
 * Takes the (dismiss, confirm) pair from the delete dialog buttons. Dismiss clears the shared show
 * flag, and confirm starts account deletion.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import androidx.compose.runtime.MutableState

class DeleteResultHandler(
    private val viewModel: SettingsViewModel,
    private val showDeleteDialog: MutableState<Boolean>
) : (Boolean, Boolean) -> Unit {

    override fun invoke(dismiss: Boolean, confirm: Boolean) {
        if (dismiss) {
            showDeleteDialog.value = false
        }
        // Both checks run independently, so confirm alone starts deletion but leaves the flag
        // unchanged.
        if (confirm) {
            viewModel.performDelete()
        }
    }
}
