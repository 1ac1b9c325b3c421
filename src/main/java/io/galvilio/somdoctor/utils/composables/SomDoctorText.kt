/*
 * The single text composable the app's widgets draw through. Every argument goes straight to
 * Material Text, and the defaults are set here, so callers give only what differs.
 */
package io.galvilio.somdoctor.utils.composables

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik

/**
 * The app's text: rubik, Medium and black text colour unless given, one line cut with an
 * ellipsis unless maxLines says otherwise.
 */
@Composable
fun SomDoctorText(
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.Medium,
    text: String,
    color: Color = colorResource(R.color.black_text),
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily = rubik
) {
    // lineHeight Unspecified keeps the style's own line height, and a null textAlign keeps the
    // default alignment. A caller that wants wrapped text must raise maxLines, as the settings
    // dialog descriptions do with Int.MAX_VALUE.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        maxLines = maxLines
    )
}
