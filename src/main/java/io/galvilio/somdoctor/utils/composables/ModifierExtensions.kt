/*
 * Modifier helpers for the app's fields and cards. One clears focus when the soft keyboard closes,
 * one gives a press-scale click without a ripple, and one draws a blurred, coloured shadow. The
 * first two use composed so that each element gets its own remembered state.
 */
package io.galvilio.somdoctor.utils.composables

import android.graphics.BlurMaskFilter
import android.view.ViewTreeObserver

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import io.galvilio.somdoctor.utils.extensions.isKeyboardOpen

/**
 * Clears the focus of a focused field once the keyboard that opened for it is closed, for example
 * with the system back button.
 */
fun Modifier.clearFocusOnKeyboardDismiss(): Modifier = composed {
    // Both flags are kept per element. The second stops focus from being cleared by layouts that
    // happen before the keyboard has opened.
    var isFocused by remember { mutableStateOf(false) }
    var keyboardAppearedSinceFocused by remember { mutableStateOf(false) }
    // The listener exists only while the field is focused. When focus is lost this block leaves
    // the composition, and its effect removes the listener.
    if (isFocused) {
        val view = LocalView.current
        val focusManager = LocalFocusManager.current
        DisposableEffect(view) {
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                // Example: the field gains focus, a layout with the keyboard open sets the flag,
                // and the next layout with it closed clears focus. Closed-keyboard layouts before
                // the keyboard ever opened do nothing.
                if (view.isKeyboardOpen()) {
                    keyboardAppearedSinceFocused = true
                } else if (keyboardAppearedSinceFocused) {
                    focusManager.clearFocus()
                }
            }
            view.viewTreeObserver.addOnGlobalLayoutListener(listener)
            onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
        }
    }
    // Acts only on a real change; gaining focus resets the flag, so each focus needs its own
    // keyboard opening.
    onFocusEvent {
        if (isFocused != it.isFocused) {
            isFocused = it.isFocused
            if (isFocused) keyboardAppearedSinceFocused = false
        }
    }
}

/**
 * A click without ripple that shrinks the element slightly while pressed.
 */
fun Modifier.bounceClick(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Pressed targets 0.95 and released targets 1, and animateFloatAsState eases between them, so
    // the element shrinks by 5%.
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.95f else 1f,
        label = "bounceClick"
    )
    // The scale goes in a graphics layer, which changes the drawing without changing the measured
    // size.
    this
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
}

/**
 * A coloured, blurred shadow behind a rounded rectangle, moved by offsetX/offsetY and grown on
 * every side by spread.
 */
fun Modifier.shadow(
    color: Color,
    borderRadius: Dp = 0.dp,
    blurRadius: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    spread: Dp = 0.dp
): Modifier = drawBehind {
    val spreadPx = spread.toPx()
    drawIntoCanvas { canvas ->
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        frameworkPaint.color = color.toArgb()
        // A blur mask is made only for a positive radius, because BlurMaskFilter rejects a radius
        // of zero.
        if (blurRadius > 0.dp) {
            frameworkPaint.maskFilter = BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL)
        }
        // Example at density 1: a 100×50 box with spread 4 and offsetY 2 draws from (-4,-2) to
        // (104,56).
        canvas.drawRoundRect(
            left = offsetX.toPx() - spreadPx,
            top = offsetY.toPx() - spreadPx,
            right = size.width + offsetX.toPx() + spreadPx,
            bottom = size.height + offsetY.toPx() + spreadPx,
            radiusX = borderRadius.toPx(),
            radiusY = borderRadius.toPx(),
            paint = paint
        )
    }
}
