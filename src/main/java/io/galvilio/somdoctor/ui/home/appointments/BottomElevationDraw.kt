/*
 * Draws the content under a temporary rectangular clip and then undoes it. The clip keeps the full
 * width but extends past the bottom edge, and the drawing state is restored afterwards.
 */
package io.galvilio.somdoctor.ui.home.appointments

import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

// Clips the content to its bounds extended 8dp downwards, so only the bottom shadow remains visible.
private object BottomElevationDraw : (ContentDrawScope) -> Unit {
    override fun invoke(contentDrawScope: ContentDrawScope) {
        // The dp value is converted with the scope's density, so at density 2, 8dp becomes 16px
        // and a 100×50 px area is clipped to 0..100 by 0..66.
        val extraHeight = with(contentDrawScope) { 8.dp.toPx() }
        with(contentDrawScope.drawContext) {
            val measuredWidth = size.width
            val measuredHeight = size.height + extraHeight
            val previousSize = size
            // The save and restore calls bracket the clip so it does not affect later drawing on
            // this canvas, and restore has to come after drawContent.
            canvas.save()
            transform.clipRect(
                right = measuredWidth,
                bottom = measuredHeight,
                clipOp = ClipOp.Intersect
            )
            contentDrawScope.drawContent()
            canvas.restore()
            size = previousSize
        }
    }

}
