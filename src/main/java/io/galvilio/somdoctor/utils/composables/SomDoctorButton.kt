/*
 * Wraps Material Button with the app's defaults: blue, 17dp rounded corners and white SemiBold
 * text. The label shows the text, with an optional icon after it.
 */
package io.galvilio.somdoctor.utils.composables

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R

/**
 * A filled button with a text label and an optional icon after it. Disabled, the background fades
 * to half its alpha.
 */
@Composable
fun SomDoctorButton(
    enabled: Boolean,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(17.dp),
    backgroundColor: Color = colorResource(R.color.blue),
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.SemiBold,
    text: String,
    textColor: Color = Color.White,
    icon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    // Only the background colours are set here. The label's colour comes from textColor, so it
    // does not change when the button is disabled. Example: blue at alpha 1 becomes alpha 0.5 when
    // enabled is false.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            disabledBackgroundColor = backgroundColor.copy(alpha = 0.5f)
        )
    ) {
        SomDoctorText(
            text = text,
            fontSize = fontSize,
            fontWeight = fontWeight,
            color = textColor
        )
        // The button content is laid out in a row, so the icon follows the text; a null icon adds
        // nothing.
        icon?.invoke()
    }
}
