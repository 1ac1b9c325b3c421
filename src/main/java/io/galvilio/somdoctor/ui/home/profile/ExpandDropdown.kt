/*
 * Callback opening a dropdown by setting shared expansion state to true.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.runtime.MutableState

class ExpandDropdown(
    private val isExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { isExpanded.value = true }
}
