/*
 * Fills a lazy list with one tab item per entry in the view state's tabs, keyed by tab id.
 * Clicking a tab scrolls the given list state back to its first item, asks the view model to
 * prepare that tab's data, and marks the tab as selected.
 */
package io.galvilio.somdoctor.ui.home.doctors

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.galvilio.somdoctor.data.model.uistate.DoctorsViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TabsRowContent(
    private val viewState: State<DoctorsViewState>,
    private val selectedTabId: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: DoctorsViewModel,
    private val lazyListState: LazyListState
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val tabs = viewState.value.tabs
        scope.items(
            count = tabs.size,
            key = { index -> tabs[index].id }
        ) { index ->
            val tab = tabs[index]
            TabItem(tab, tab.id == selectedTabId.value) {
                // The scroll runs in its own coroutine, so the steps below do not wait for the
                // animation to finish.
                coroutineScope.launch { lazyListState.animateScrollToItem(index = 0) }
                viewModel.prepareClickedTabDatas(tab.id)
                selectedTabId.value = tab.id
            }
        }
    }
}
