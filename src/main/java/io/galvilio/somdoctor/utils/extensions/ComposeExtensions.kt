/*
 * Two Compose helpers: one turns a StateFlow into lifecycle-aware Compose state by handing the
 * work to collectAsStateWithLifecycle, the other paints a dashed rounded rectangle behind a
 * composable's content through drawBehind.
 */
package io.galvilio.somdoctor.utils.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import kotlinx.coroutines.flow.StateFlow

/**
 * Collects only while the lifecycle is at least STARTED; meanwhile the state keeps the last value.
 */
@Composable
fun <T> StateFlow<T>.collectAsStateLifecycleAware(): State<T> = collectAsStateWithLifecycle()

/**
 * A dashed rounded outline drawn inside the bounds.
 */
fun Modifier.dashedBorder(width: Dp, color: Color, cornerRadius: Dp): Modifier = drawBehind {
    // Dashes and gaps are each four stroke widths long. A 2 dp border on a density-2 screen gives
    // a 4 px stroke with 16 px dashes and 16 px gaps.
    val strokeWidth = width.toPx()
    drawRoundRect(
        color = color,
        style = Stroke(
            width = strokeWidth,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(strokeWidth * 4, strokeWidth * 4))
        ),
        cornerRadius = CornerRadius(cornerRadius.toPx())
    )
}
