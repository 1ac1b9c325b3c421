package io.galvilio.somdoctor.ui.home.appointments.details

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import io.galvilio.somdoctor.R
import kotlin.reflect.KFunction1

// Lays out the picked media as a row: each item gets a box with a thumbnail chosen by its MIME type and a
// remove control, and an add-more control appears when exactly one item is picked.
@Composable
fun SelectedMedias(selectedUriList: List<Uri>, onRemoveClick: KFunction1<Int, Unit>, mediaPickerLauncher: () -> Unit) {
    val context = LocalContext.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
    ) {
        selectedUriList.forEachIndexed { index, uri ->
            val mimeType = context.contentResolver.getType(uri)

            // Each box takes an equal share of the width; only the first gets a 7dp end gap,
            // separating it from the next box.
            Box(
                Modifier
                    .weight(1f)
                    .height(120.dp)
                    .padding(end = if (index == 0) 7.dp else 0.dp)
            ) {
                // No else branch: a null or unmatched MIME type draws no thumbnail, but the remove
                // control still appears.
                when {
                    mimeType?.startsWith("image/") == true -> DisplayImage(uri)
                    mimeType?.startsWith("video/") == true -> DisplayVideoThumbnail(uri)
                    mimeType?.startsWith("application/pdf") == true -> DisplayPdfImage(uri)
                }
                // Declared after the thumbnail so it draws on top of it.
                Image(
                    painter = painterResource(id = R.drawable.ic_remove_picked),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .align(Alignment.TopEnd)
                        .clickable { onRemoveClick(index) },
                )
            }
        }
        // Shown only for exactly one item, so an empty list gets no add control here and two or
        // more items fill the row without it.
        if (selectedUriList.size == 1) {
            AddMoreView(mediaPickerLauncher)
        }
    }
}
