package io.galvilio.somdoctor.ui.home.homecare.step3

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import io.galvilio.somdoctor.R

// Snackbar styled with the app's blue background and white text/action
internal val blueSnackbar: @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
    Snackbar(
        snackbarData = data,
        backgroundColor = colorResource(R.color.blue),
        contentColor = Color.White,
        actionColor = Color.White
    )
}

/**
 * Host that shows each queued snackbar through blueSnackbar, so every message on this step gets the
 * same blue styling.
 */
internal val blueSnackbarHost: @Composable (SnackbarHostState) -> Unit = { snackbarHostState: SnackbarHostState ->
    SnackbarHost(
        hostState = snackbarHostState,
        snackbar = blueSnackbar
    )
}
