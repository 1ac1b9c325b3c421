package io.galvilio.somdoctor.ui.home.booking

import io.galvilio.somdoctor.data.model.local.DateChangeModel

/**
 * Passes the date change and first-fetch flag to the view model untouched.
 */
internal class DateChangedHandler(
    private val viewModel: BookingViewModel
) : (DateChangeModel, Boolean) -> Unit {
    override fun invoke(dateChange: DateChangeModel, isFirstFetch: Boolean) {
        viewModel.onDateChanged(dateChange, isFirstFetch)
    }
}
