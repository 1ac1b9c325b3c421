/*
 * Wraps a close callback as a no-argument function object that forwards each call to it.
 */
package io.galvilio.somdoctor.ui.home.dashboard

class CloseAction(
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClose()
    }
}
