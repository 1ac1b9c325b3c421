/*
 * Button action that sets the shared log-out-dialog flag to true so the dialog is shown.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import androidx.compose.runtime.MutableState

class ShowLogOutDialogClick(
    private val showLogOutDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showLogOutDialog.value = true
    }
}
