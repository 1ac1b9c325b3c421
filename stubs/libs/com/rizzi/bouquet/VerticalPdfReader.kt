// Stand-in for com.rizzi.bouquet (PDF rendering in Compose, not served here).
// Renders no document: VerticalPDFReader draws a light box with the text "PDF".
package com.rizzi.bouquet

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

sealed class ResourceType {
    data class Local(val uri: Uri) : ResourceType()
}

/**
 * isZoomEnable is only kept and nothing here zooms, while bouquet turns on pinch zoom with it.
 */
class VerticalPdfReaderState(
    val resource: ResourceType,
    val isZoomEnable: Boolean
)

@Composable
fun rememberVerticalPdfReaderState(
    resource: ResourceType,
    isZoomEnable: Boolean
): VerticalPdfReaderState = remember(resource, isZoomEnable) {
    VerticalPdfReaderState(resource, isZoomEnable)
}

@Composable
fun VerticalPDFReader(
    state: VerticalPdfReaderState,
    modifier: Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F4F7)),
        contentAlignment = Alignment.Center
    ) {
        BasicText(text = "PDF")
    }
}
