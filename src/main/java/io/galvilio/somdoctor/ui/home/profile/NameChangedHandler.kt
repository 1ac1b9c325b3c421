/*
 * Callback forwarding each edited name string to the view model's onNameChanged.
 */
package io.galvilio.somdoctor.ui.home.profile

class NameChangedHandler(
    private val viewModel: ProfileViewModel
) : (String) -> Unit {
    override fun invoke(name: String) = viewModel.onNameChanged(name)
}
