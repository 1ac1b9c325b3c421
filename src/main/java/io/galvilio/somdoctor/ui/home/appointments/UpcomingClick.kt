/*
 * A no-argument callback that forwards each invocation to the view model's onUpcomingClick.
 */
package io.galvilio.somdoctor.ui.home.appointments

private class UpcomingClick(
    private val viewModel: AppointmentsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onUpcomingClick()
    }
}
