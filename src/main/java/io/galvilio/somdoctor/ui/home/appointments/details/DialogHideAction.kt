/*
 * Forwards each invocation to the hide-dialog callback supplied at construction.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

private class DialogHideAction(
    private val hideDialog: () -> Unit
) : () -> Unit {

    override fun invoke() = hideDialog.invoke()

}
