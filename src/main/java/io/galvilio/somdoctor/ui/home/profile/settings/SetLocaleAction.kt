/*
 * Passes a chosen locale code on to the view model, which stores it as the app language tag.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

class SetLocaleAction(
    private val viewModel: SettingsViewModel
) : (String) -> Unit {
    override fun invoke(locale: String) {
        viewModel.setLocale(locale)
    }
}
