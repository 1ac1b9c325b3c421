/*
 * Supplies a TopBar for the nurse option, with do-nothing exit and back callbacks, for previews.
 */
package io.galvilio.somdoctor.ui.home.homecare.components

import androidx.compose.runtime.Composable

import io.galvilio.somdoctor.ui.home.homecare.HomeCareOptions

val topBarPreview: @Composable () -> Unit = {
    TopBar(
        type = HomeCareOptions.NURSE,
        onExit = {},
        onBack = {}
    )
}
