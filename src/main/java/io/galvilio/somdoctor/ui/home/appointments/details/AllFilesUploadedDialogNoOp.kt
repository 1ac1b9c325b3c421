/*
 * A no-argument callback whose invocation does nothing.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

private object AllFilesUploadedDialogNoOp : () -> Unit {

    override fun invoke() = Unit

}
