/*
 * Draws an edit icon only while the shared dropdown state is collapsed.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import io.galvilio.somdoctor.R

class ExpandIcon(
    private val isExpanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Reading the state here recomposes on each toggle; when expanded, nothing is drawn.
        if (!isExpanded.value) Icon(
            painter = painterResource(R.drawable.ic_edit),
            contentDescription = null
        )
    }
}
