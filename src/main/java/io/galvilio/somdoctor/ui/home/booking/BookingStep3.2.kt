package io.galvilio.somdoctor.ui.home.booking

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar

/**
 * The action color is set to white like the text, so any action label stays readable on the blue
 * background.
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
 * This passes the styled snackbar as the host's renderer. Each message shown through this state
 * gets the blue styling.
 */
private val snackbarHost = @Composable { state: SnackbarHostState ->
    SnackbarHost(
        hostState = state,
        snackbar = snackbar
    )
}

/**
 * This matches the AnimatedVisibility content signature, so the loading bar can fade in and out.
 */
private val loadingBar: @Composable AnimatedVisibilityScope.() -> Unit = {
    ShowLoadingBar()
}

/**
 * The start padding of 15dp keeps the arrow from touching the "next" label.
 */
private val nextIcon: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.next),
        color = Color.White,
        fontSize = 16.sp,
        style = MaterialTheme.typography.button,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik
    )
    Icon(
        painter = painterResource(id = R.drawable.ic_next),
        tint = Color.White,
        contentDescription = null,
        modifier = Modifier
            .padding(start = 15.dp)
    )
}
