/*
 * Shows the edit icon only while the surname/name field is unfocused; reading the caller-owned
 * MutableState here makes the icon reappear or vanish on recomposition.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import io.galvilio.somdoctor.R

class ProfileViewEditIconContent(
    private val isSurnameNameFocused: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        if (!isSurnameNameFocused.value) {
            Icon(
                painter = painterResource(R.drawable.ic_edit),
                contentDescription = null
            )
        }
    }
}
