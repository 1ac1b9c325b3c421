/*
 * Forwards a time item's index and selection flag unchanged to the booking view model's handler.
 */
package io.galvilio.somdoctor.ui.home.booking

internal class TimeItemClickHandler(
    private val viewModel: BookingViewModel
) : (Int, Boolean) -> Unit {
    override fun invoke(index: Int, isSelected: Boolean) {
        viewModel.onTimeItemClick(index, isSelected)
    }
}
