/*
 * A row of bold blue title text followed by a blue dropdown arrow. The whole row, not just the
 * arrow, takes the click.
 */
package io.galvilio.somdoctor.utils.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R

/**
 * The chosen service (online or a hospital) with a dropdown arrow; a click, when enabled, runs
 * onClick, which leads back to the dashboard.
 */
@Composable
fun DashBoardBanner(
    title: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // clickable is appended to the caller's modifier, after whatever it already holds; with
    // enabled false the row ignores taps.
    Row(
        modifier = modifier.clickable(enabled = enabled, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SomDoctorText(
            text = title,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = colorResource(R.color.blue)
        )
        // The arrow is decorative and sits 6dp from the text; it stays blue even when the banner
        // is disabled.
        Icon(
            painter = painterResource(R.drawable.ic_dropdown),
            contentDescription = null,
            modifier = Modifier.padding(start = 6.dp),
            tint = colorResource(R.color.blue)
        )
    }
}
