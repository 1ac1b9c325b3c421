/*
 * A no-argument callback that forwards each invocation to the view model's onPastClick.
 */
package io.galvilio.somdoctor.ui.home.appointments

private class PastClick(
    private val viewModel: AppointmentsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onPastClick()
    }
}
