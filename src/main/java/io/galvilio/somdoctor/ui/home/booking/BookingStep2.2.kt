package io.galvilio.somdoctor.ui.home.booking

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

/**
 * This uses a different drawable from step 1's dropdownIcon.
 */
private val dropdownIcon = @Composable
{
    // No tint is given, so the icon takes the surrounding content color instead of a fixed one.
    Icon(
        painter = painterResource(id = R.drawable.ic_dropdown),
        contentDescription = null
    )
}

/**
 * The explicit size, weight and font override the matching values in typography.button. A change
 * to the button style alone will not alter this label.
 */
private val nextIcon: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.next),
        color = Color.White,
        fontSize = 16.sp,
        style = MaterialTheme.typography.button,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik
    )
    Icon(
        painter = painterResource(id = R.drawable.ic_next),
        tint = Color.White,
        contentDescription = null,
        modifier = Modifier
            .padding(start = 15.dp)
    )
}
