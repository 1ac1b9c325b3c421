/*
 * Used as the keyboard Done action: it hides the software keyboard, then calls updateUserData on
 * the profile view model.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.SoftwareKeyboardController

@OptIn(ExperimentalComposeUiApi::class)
class ProfileViewKeyboardDoneAction(
    private val controller: SoftwareKeyboardController?,
    private val viewModel: ProfileViewModel
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // The controller may be null; the safe call then skips hiding, but updateUserData still
        // runs.
        controller?.hide()
        viewModel.updateUserData()
    }
}
