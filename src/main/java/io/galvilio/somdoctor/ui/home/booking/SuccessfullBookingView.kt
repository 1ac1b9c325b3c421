package io.galvilio.somdoctor.ui.home.booking

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik

/**
 * Unlike the step buttons, this label has no trailing icon. It keeps the same white SemiBold Rubik
 * text at 16sp.
 */
private val doneButton: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.done),
        color = Color.White,
        fontSize = 16.sp,
        style = MaterialTheme.typography.button,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik
    )
}
