/*
 * Lays out the support call action as a white caption followed by a phone icon, both placed in the
 * caller's row, typically a button's content.
 */
package io.galvilio.somdoctor.ui.auth.forgotpass

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik

@Composable
fun RowScope.CallSupportButton() {
    Text(
        text = stringResource(R.string.call_support),
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik,
        style = MaterialTheme.typography.button
    )
    // A null content description keeps screen readers from announcing the icon, since the adjacent
    // caption names the action; start padding spaces it from the text.
    Icon(
        painter = painterResource(R.drawable.ic_call_phone),
        contentDescription = null,
        modifier = Modifier.padding(start = 15.dp)
    )
}
