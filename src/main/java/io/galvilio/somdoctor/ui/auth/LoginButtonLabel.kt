/*
 * Renders the localized login caption inside a row, typically a button's content lambda, using the
 * app's Rubik font.
 */
package io.galvilio.somdoctor.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik

@Composable
fun RowScope.LoginButtonLabel() {
    // Explicit color, size, weight and font override those fields of the button typography style,
    // which supplies the rest.
    Text(
        text = stringResource(R.string.login),
        color = colorResource(R.color.white),
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik,
        style = MaterialTheme.typography.button
    )
}
