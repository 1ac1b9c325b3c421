package io.galvilio.somdoctor.ui.home.dashboard

import androidx.compose.runtime.MutableState

/**
 * Text-change handler that stores the new text and then notifies the caller.
 */
class SearchTextChange(
    private val onTextChange: (String) -> Unit,
    private val searchText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The state is updated first, so the callback reads the new text from searchText.
        searchText.value = it
        onTextChange(it)
    }
}
