/*
 * Holds the registration screen's slot lambdas: the snackbar style and its host, an empty slot,
 * the gender field's dropdown icon, and the loading bar for AnimatedVisibility. Unlike the login
 * object these are var properties. Any code in the module can replace a slot, and later
 * compositions of RegistrationView then use the new lambda.
 */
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

object RegistrationViewComposables {
    /**
     * Blue background with white text and action, the same look as the login snackbar, so both
     * sign-in screens show messages alike.
     */
    internal var snackbar: @Composable (SnackbarData) -> Unit = { data: SnackbarData ->
        Snackbar(
            snackbarData = data,
            backgroundColor = colorResource(id = R.color.blue),
            contentColor = Color.White,
            actionColor = Color.White
        )
    }

    /**
     * Every message shown by this host is drawn with snackbar, so all snackbars share its blue
     * background and white text.
     */
    internal var snackbarHost: @Composable (SnackbarHostState) -> Unit = { hostState: SnackbarHostState ->
        SnackbarHost(
            hostState = hostState,
            snackbar = snackbar
        )
    }

    /**
     * An empty slot that renders nothing.
     */
    internal var emptyContent: @Composable () -> Unit = {}

    /**
     * A null content description marks the dropdown icon as decorative, so accessibility services
     * do not announce it.
     */
    internal var dropdownIcon: @Composable () -> Unit =
        { Icon(painterResource(id = R.drawable.ic_dropdown), null) }

    /**
     * Shows the loading bar only while the surrounding AnimatedVisibility is visible.
     */
    internal var loadingBar: @Composable AnimatedVisibilityScope.() -> Unit = { ShowLoadingBar() }
}
