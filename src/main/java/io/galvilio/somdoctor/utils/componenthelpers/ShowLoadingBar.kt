/*
 * One composable that blocks the screen while work runs, drawing a dimmed full-size box with the
 * app's blue spinner centred in it.
 */
package io.galvilio.somdoctor.utils.componenthelpers

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import io.galvilio.somdoctor.R

/**
 * Full-screen loading overlay: a light dimming with a spinner in the middle. It takes the taps,
 * so the screen below can't be used while it shows.
 */
@Composable
fun ShowLoadingBar() {
    // The clickable has no indication and an empty onClick, so taps are consumed without a ripple
    // instead of reaching the UI beneath. The remembered interaction source lasts across
    // recompositions.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.1f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {}
            ),
        contentAlignment = Alignment.Center
    ) {
        // Indeterminate, since no progress value is passed.
        CircularProgressIndicator(color = colorResource(R.color.blue))
    }
}
