package io.galvilio.somdoctor.ui.home.booking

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
 * This is kept file-private, so it does not clash with step 3's identically named snackbar.
 */
private val snackbar = @Composable { data: SnackbarData ->
    Snackbar(
        snackbarData = data,
        backgroundColor = colorResource(id = R.color.blue),
        contentColor = Color.White,
        actionColor = Color.White
    )
}

/**
 * Messages sent to this host state render with the blue snackbar above.
 */
private val snackbarHost = @Composable { state: SnackbarHostState ->
    SnackbarHost(
        hostState = state,
        snackbar = snackbar
    )
}

/**
 * The AnimatedVisibilityScope receiver lets ShowLoadingBar be shown or hidden by
 * AnimatedVisibility.
 */
private val loadingBar: @Composable AnimatedVisibilityScope.() -> Unit = {
    ShowLoadingBar()
}
