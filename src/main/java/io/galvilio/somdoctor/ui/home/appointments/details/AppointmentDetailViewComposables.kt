package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar
import io.galvilio.somdoctor.utils.composables.SomDoctorText

/**
 * Int.MAX_VALUE lines lets the success message wrap fully instead of being cut off.
 */
val uploadedTextLambda: @Composable () -> Unit = {
    SomDoctorText(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        text = stringResource(id = R.string.all_files_uploaded_successfully),
        maxLines = Int.MAX_VALUE,
        lineHeight = 16.sp
    )
}

/**
 * Receiver type matches AnimatedVisibility content; this shares its name with the appointments
 * package lambda, kept apart by package.
 */
val showLoadingLambda: @Composable (AnimatedVisibilityScope.() -> Unit) = {
    ShowLoadingBar()
}

/**
 * The RowScope receiver fits a Button's content slot. The icon has no content description, so
 * screen readers announce only the text.
 */
val joinVideoCallButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.join_video_call),
        color = colorResource(R.color.blue),
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik,
        style = MaterialTheme.typography.button
    )
    Icon(
        painter = painterResource(R.drawable.ic_video_blue),
        contentDescription = null,
        modifier = Modifier.padding(start = 15.dp),
        tint = colorResource(id = R.color.blue)
    )
}
