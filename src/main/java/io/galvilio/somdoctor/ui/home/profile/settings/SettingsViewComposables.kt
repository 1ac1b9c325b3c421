/*
 * Ready-made composable slots for the settings screen: a snackbar host for its Scaffold, an empty
 * slot, a loading overlay for an AnimatedVisibility, and the title and text slots of the logout
 * and delete dialogs. None of them holds state. The host sends every message through snackbar, and
 * the dialog texts come from string resources, so they follow the app language.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar
import io.galvilio.somdoctor.utils.composables.SomDoctorText

// Composable lambdas shared by the settings screen.
internal object SettingsViewComposables {

    /**
     * data is the first positional argument, the snackbar data, so the message and any action
     * label come from whatever was queued on the host state; only the colours are set here.
     */
    internal val snackbar: @Composable (data: SnackbarData) -> Unit = { data ->
        Snackbar(
            data,
            backgroundColor = colorResource(id = R.color.blue),
            contentColor = Color.White,
            actionColor = Color.White
        )
    }

    /**
     * Passes snackbar as the snackbar slot, so every snackbar this host shows gets the blue
     * background with white text and action.
     */
    internal val snackbarHost: @Composable (hostState: SnackbarHostState) -> Unit = { hostState ->
        SnackbarHost(hostState = hostState, snackbar = snackbar)
    }

    // Intentionally renders nothing.
    internal val emptyContent: @Composable () -> Unit = {
    }

    /**
     * The AnimatedVisibilityScope receiver means this fits only an AnimatedVisibility content
     * slot, where it shows the loading bar.
     */
    internal val loadingBar: @Composable AnimatedVisibilityScope.() -> Unit = {
        ShowLoadingBar()
    }

    /**
     * The title keeps SomDoctorText's single-line default, so a long translation is cut with an
     * ellipsis instead of wrapping like the description below it.
     */
    internal val logOutDialogTitle: @Composable () -> Unit = {
        SomDoctorText(
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            text = stringResource(id = R.string.logout)
        )
    }

    /**
     * maxLines is Int.MAX_VALUE so the description wraps in full instead of being cut off.
     */
    internal val logOutDialogText: @Composable () -> Unit = {
        SomDoctorText(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            text = stringResource(id = R.string.log_out_description),
            maxLines = Int.MAX_VALUE,
            lineHeight = 16.sp
        )
    }

    /**
     * Styled exactly like the logout title: 24sp SemiBold on one line, with the text taken from a
     * string resource.
     */
    internal val deleteDialogTitle: @Composable () -> Unit = {
        SomDoctorText(
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            text = stringResource(id = R.string.delete)
        )
    }

    /**
     * Same unbounded wrapping as the logout description, with the same 16sp line height.
     */
    internal val deleteDialogText: @Composable () -> Unit = {
        SomDoctorText(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            text = stringResource(id = R.string.delete_description),
            maxLines = Int.MAX_VALUE,
            lineHeight = 16.sp
        )
    }
}
