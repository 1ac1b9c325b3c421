/*
 * Draws an edit icon beside the name field only while it is unfocused, driven by shared focus
 * state.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import io.galvilio.somdoctor.R

class NameFocusIcon(
    private val isNameFocused: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // When focused, nothing is drawn; reading the state triggers recomposition.
        if (!isNameFocused.value) Icon(
            painter = painterResource(R.drawable.ic_edit),
            contentDescription = null
        )
    }
}
