/*
 * Keyboard action for the name field that hides the soft keyboard when a controller exists, then
 * requests a user data update.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.platform.SoftwareKeyboardController

class NameKeyboardAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val viewModel: ProfileViewModel
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        keyboardController?.hide()
        viewModel.updateUserData()
    }
}
