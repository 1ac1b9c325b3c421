package io.galvilio.somdoctor.ui.home.appointments

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar

val snackbarLambda: @Composable (SnackbarData) -> Unit = {
    Snackbar(
        it,
        backgroundColor = colorResource(R.color.blue),
        contentColor = Color.White,
        actionColor = Color.White
    )
}

/**
 * Passing snackbarLambda makes every snackbar this host shows use the blue background with white
 * text and action.
 */
val snackbarHostLambda: @Composable (SnackbarHostState) -> Unit = { hostState ->
    SnackbarHost(hostState = hostState, snackbar = snackbarLambda)
}

/**
 * The AnimatedVisibilityScope receiver lets this be passed directly as AnimatedVisibility content.
 */
val showLoadingLambda: @Composable (AnimatedVisibilityScope.() -> Unit) = {
    ShowLoadingBar()
}
