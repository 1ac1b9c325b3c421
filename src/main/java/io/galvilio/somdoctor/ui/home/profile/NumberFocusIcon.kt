/*
 * Draws an edit icon beside the number field only while it is unfocused, driven by shared focus
 * state.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import io.galvilio.somdoctor.R

class NumberFocusIcon(
    private val isNumberFocused: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // When focused, nothing is drawn; reading the state triggers recomposition.
        if (!isNumberFocused.value) Icon(
            painter = painterResource(R.drawable.ic_edit),
            contentDescription = null
        )
    }
}
