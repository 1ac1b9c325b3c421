/*
 * Takes the (dismiss, confirm) pair from the log-out dialog buttons. Dismiss clears the shared
 * show flag, and confirm starts log-out.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import androidx.compose.runtime.MutableState

class LogOutResultHandler(
    private val viewModel: SettingsViewModel,
    private val showLogOutDialog: MutableState<Boolean>
) : (Boolean, Boolean) -> Unit {
    override fun invoke(dismiss: Boolean, confirm: Boolean) {
        if (dismiss) {
            showLogOutDialog.value = false
        }
        // Confirm alone does not close the dialog.
        if (confirm) {
            viewModel.performLogOut()
        }
    }
}
