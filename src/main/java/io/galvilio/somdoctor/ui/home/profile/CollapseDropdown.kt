/*
 * Callback closing a dropdown by setting shared expansion state to false.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.runtime.MutableState

class CollapseDropdown(
    private val isExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() { isExpanded.value = false }
}
