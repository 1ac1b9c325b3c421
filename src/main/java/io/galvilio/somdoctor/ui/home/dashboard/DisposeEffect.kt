/*
 * Disposal result for a Compose effect: when the effect leaves composition, it asks the view model
 * to check the global variant and then hides the keyboard.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.platform.SoftwareKeyboardController

class DisposeEffect(
    private val viewModel: DashBoardViewModel,
    private val keyboardController: SoftwareKeyboardController?,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.checkGlobalVariant()
        // With no keyboard controller, the hide step is skipped.
        keyboardController?.hide()
    }
}
