/*
 * Cancel button of the delete dialog; it reports dismiss=true, confirm=false to the shared
 * callback.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

class DeleteDialogCancelClick(
    private val onClick: (Boolean, Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        onClick(true, false)
    }
}
