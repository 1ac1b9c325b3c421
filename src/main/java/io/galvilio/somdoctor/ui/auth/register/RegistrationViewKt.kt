package io.galvilio.somdoctor.ui.auth.register

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Icon
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar

object `ComposableSingletonsRegistrationViewKt` {
    internal var lambda_1: @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
        Snackbar(
            snackbarData = data,
            backgroundColor = colorResource(id = R.color.blue),
            contentColor = Color.White,
            actionColor = Color.White
        )
    }

    /**
     * Every message shown by this host is drawn with lambda_1, so all snackbars share its blue
     * background and white text.
     */
    internal var lambda_2: @Composable (SnackbarHostState) -> Unit = { it: SnackbarHostState ->
        SnackbarHost(
            hostState = it,
            snackbar = lambda_1
        )
    }

    /**
     * An empty slot that renders nothing.
     */
    internal var lambda_3: @Composable () -> Unit = {}

    /**
     * A null content description marks the dropdown icon as decorative, so accessibility services
     * do not announce it.
     */
    internal var lambda_4: @Composable () -> Unit =
        { Icon(painterResource(id = R.drawable.ic_dropdown), null) }

    /**
     * Shows the loading bar only while the surrounding AnimatedVisibility is visible.
     */
    internal var lambda_5: @Composable AnimatedVisibilityScope.() -> Unit = { ShowLoadingBar() }
}
