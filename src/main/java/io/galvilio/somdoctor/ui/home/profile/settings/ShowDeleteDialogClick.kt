/*
 * Button action that sets the shared delete-dialog flag to true so the dialog is shown.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import androidx.compose.runtime.MutableState

class ShowDeleteDialogClick(
    private val showDeleteDialog: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showDeleteDialog.value = true
    }
}
