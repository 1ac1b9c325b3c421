package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class ProfileViewNumberFocusListener(
    private val viewModel: ProfileViewModel,
    private val isNumberFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        isNumberFocused.value = it.isFocused
        // Only losing focus calls resetFields; gaining focus just updates the flag.
        if (!it.isFocused) {
            viewModel.resetFields()
        }
    }
}
