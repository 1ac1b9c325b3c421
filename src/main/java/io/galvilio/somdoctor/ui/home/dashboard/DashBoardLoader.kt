/*
 * Gives the dashboard its own entry point to the shared loading bar, adding nothing around it.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import androidx.compose.runtime.Composable
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar

/**
 * Full-screen loader shown over the dashboard while the hospitals load.
 */
@Composable
fun DashBoardLoader() {
    ShowLoadingBar()
}
