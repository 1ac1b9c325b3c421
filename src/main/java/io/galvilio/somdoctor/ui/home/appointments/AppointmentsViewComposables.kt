/*
 * Provides reusable composable lambdas: a blue snackbar with white text, a host that applies it to
 * queued messages, and animated content that shows the loading bar.
 */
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

/**
 * colorResource resolves R.color.blue during composition, so this lambda can only run inside a
 * composable context.
 */
val blueSnackbar: @Composable (SnackbarData) -> Unit = {
    Snackbar(
        it,
        backgroundColor = colorResource(R.color.blue),
        contentColor = Color.White,
        actionColor = Color.White
    )
}

/**
 * Passing blueSnackbar makes every snackbar this host shows use the blue background with white
 * text and action.
 */
val blueSnackbarHost: @Composable (SnackbarHostState) -> Unit = { hostState ->
    SnackbarHost(hostState = hostState, snackbar = blueSnackbar)
}

/**
 * The AnimatedVisibilityScope receiver lets this be passed straight as AnimatedVisibility content;
 * the body does not use the scope.
 */
val loadingBarContent: @Composable (AnimatedVisibilityScope.() -> Unit) = {
    ShowLoadingBar()
}
