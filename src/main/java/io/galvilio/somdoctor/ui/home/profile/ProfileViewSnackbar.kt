/*
 * Public composable that styles one snackbar with the blue color resource and white text.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import io.galvilio.somdoctor.R

@Composable
fun ProfileViewSnackbar(
    data: SnackbarData
) {
    // actionOnNewLine = false keeps the action button on the message's line; the action also uses
    // white.
    Snackbar(
        snackbarData = data,
        actionOnNewLine = false,
        backgroundColor = colorResource(id = R.color.blue),
        contentColor = Color.White,
        actionColor = Color.White
    )
}
