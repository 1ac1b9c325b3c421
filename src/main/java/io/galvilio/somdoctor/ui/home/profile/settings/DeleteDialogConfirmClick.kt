/*
 * Confirm button of the delete dialog; it reports dismiss=false, confirm=true to the shared
 * callback.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

class DeleteDialogConfirmClick(
    private val onClick: (Boolean, Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        onClick(false, true)
    }
}
