/*
 * Callback forwarding each edited surname string to the view model's onSurNameChanged.
 */
package io.galvilio.somdoctor.ui.home.profile

class SurnameChangedHandler(
    private val viewModel: ProfileViewModel
) : (String) -> Unit {
    override fun invoke(surname: String) = viewModel.onSurNameChanged(surname)
}
