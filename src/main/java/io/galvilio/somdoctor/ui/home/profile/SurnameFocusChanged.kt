/*
 * Focus callback that mirrors the surname field's focus into shared state; losing focus also calls
 * the view model's resetFields.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class SurnameFocusChanged(
    private val viewModel: ProfileViewModel,
    private val isSurnameNameFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        isSurnameNameFocused.value = focusState.isFocused
        if (!focusState.isFocused) viewModel.resetFields()
    }
}
