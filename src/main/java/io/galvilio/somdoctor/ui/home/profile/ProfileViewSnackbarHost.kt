/*
 * Private host that draws every snackbar shown through hostState with ProfileViewSnackbar's blue
 * styling.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

@Composable
private fun ProfileViewSnackbarHost(
    hostState: SnackbarHostState
) {
    SnackbarHost(hostState = hostState, snackbar = { data ->
        ProfileViewSnackbar(data)
    })
}
