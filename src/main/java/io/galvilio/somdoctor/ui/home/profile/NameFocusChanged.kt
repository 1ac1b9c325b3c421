/*
 * Focus callback that mirrors the name field's focus into shared state and calls the view model's
 * resetFields whenever focus is lost.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class NameFocusChanged(
    private val viewModel: ProfileViewModel,
    private val isNameFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isNameFocused.value = focusState.isFocused
        if (!focusState.isFocused) viewModel.resetFields()
    }
}
