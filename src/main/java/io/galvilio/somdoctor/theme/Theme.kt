/*
 * Provides the app theme: Material defaults everywhere except typography. There every text style
 * falls back to the rubik family unless it names its own.
 */
package io.galvilio.somdoctor.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

import io.galvilio.somdoctor.R

/**
 * The app's one font family; bolder weights are synthesized from the single rubik file.
 */
val rubik = FontFamily(Font(R.font.rubik))

/**
 * Material theme whose typography defaults to rubik.
 */
@Composable
fun SomDoctorAppTheme(content: @Composable () -> Unit) {
    // Colors and shapes are left at Material's defaults.
    MaterialTheme(
        typography = Typography(defaultFontFamily = rubik),
        content = content
    )
}
