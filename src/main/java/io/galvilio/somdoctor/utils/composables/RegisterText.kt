/*
 * Builds the sign-up prompt as one AnnotatedString with two styled spans. Both use rubik at 16sp,
 * so they share a baseline and fit in a single Text.
 */
package io.galvilio.somdoctor.utils.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik

/**
 * "Don't have an account? Sign up", with the sign-up part in blue.
 */
@Composable
fun dontHaveAccountRegisterText(): AnnotatedString = buildAnnotatedString {
    withStyle(
        SpanStyle(
            color = colorResource(R.color.doctor_spec_title_color),
            fontFamily = rubik,
            fontSize = 16.sp
        )
    ) {
        append(stringResource(R.string.dont_have_account))
        // The space is inside the grey span, so only the sign-up words carry the blue, bold style.
        append(" ")
    }
    withStyle(
        SpanStyle(
            color = colorResource(R.color.blue),
            fontFamily = rubik,
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp
        )
    ) {
        // withStyle pops its style after the block, so only this text is bold.
        append(stringResource(R.string.registration))
    }
}
