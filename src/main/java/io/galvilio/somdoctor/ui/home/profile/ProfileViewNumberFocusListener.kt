/*
 * Copies the number field's focus into a shared flag and calls resetFields on the view model each
 * time focus is absent.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class ProfileViewNumberFocusListener(
    private val viewModel: ProfileViewModel,
    private val isNumberFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isNumberFocused.value = focusState.isFocused
        // Runs on every unfocused event, so repeated unfocused callbacks reset again.
        if (!focusState.isFocused) {
            viewModel.resetFields()
        }
    }
}
