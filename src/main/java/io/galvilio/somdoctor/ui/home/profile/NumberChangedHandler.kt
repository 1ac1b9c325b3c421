/*
 * Callback forwarding each edited number string to the view model's onNumberChanged.
 */
package io.galvilio.somdoctor.ui.home.profile

class NumberChangedHandler(
    private val viewModel: ProfileViewModel
) : (String) -> Unit {
    override fun invoke(number: String) = viewModel.onNumberChanged(number)
}
