/*
 * Private extension on AnimatedVisibilityScope, so it needs that receiver; it only calls
 * ShowLoadingBar.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar

@Composable
private fun AnimatedVisibilityScope.ProfileViewLoadingBar() {
    ShowLoadingBar()
}
