package io.galvilio.somdoctor.ui.home.appointments.details

import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.rizzi.bouquet.ResourceType
import com.rizzi.bouquet.VerticalPDFReader
import com.rizzi.bouquet.rememberVerticalPdfReaderState
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.extensions.dashedBorder

/**
 * Declared on RowScope because weight(1f) is only available inside a Row; the tile shares the row
 * width with other weighted siblings at a fixed 120dp height.
 */
@Composable
fun RowScope.AddMoreView(launcherLaunch: () -> Unit) {
    Box(
        modifier = Modifier
            .weight(1f)
            .height(120.dp)
            .background(
                color = colorResource(id = R.color.white),
                shape = RoundedCornerShape(8.dp)
            )
            .dashedBorder(
                width = 2.dp,
                color = colorResource(id = R.color.blue),
                cornerRadius = 8.dp,
            ).clickable {
                // The whole tile, including its padding, is the tap target for the launcher.
                launcherLaunch()
            },
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = 42.dp, vertical = 30.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_upload),
                contentDescription = null,
                modifier = Modifier
                    .size(17.dp)
                    .align(Alignment.CenterHorizontally)
            )

            SomDoctorText(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .align(Alignment.CenterHorizontally),
                fontSize = 16.sp,
                text = stringResource(R.string.add_more),
                color = colorResource(id = R.color.blue),
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun DisplayVideoThumbnail(uri: Uri) {
    val retriever = MediaMetadataRetriever()
    // Reads the video through the current context, so the uri must be readable by this app.
    retriever.setDataSource(LocalContext.current, uri)

    // getFrameAtTime returns null when no frame can be decoded, in which case nothing is drawn
    // below.
    val thumbnailBitmap =
        retriever.getFrameAtTime(0)?.asImageBitmap() // Get frame at the 0 microsecond mark

    thumbnailBitmap?.let {
        Image(
            bitmap = it,
            contentDescription = null,
            modifier = Modifier
                .border(
                    BorderStroke(1.dp, colorResource(id = R.color.ice_blue_border)),
                    RoundedCornerShape(8.dp)
                )
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun DisplayImage(uri: Uri) {
    // Coil loads the uri asynchronously, so this area stays empty until the image arrives.
    AsyncImage(
        model = uri,
        contentDescription = null,
        modifier = Modifier
            .border(
                BorderStroke(1.dp, colorResource(id = R.color.ice_blue_border)),
                RoundedCornerShape(8.dp)
            )
            .clip(RoundedCornerShape(8.dp)),
        contentScale = ContentScale.Crop
    )
}

@Composable
fun DisplayPdfImage(uri: Uri) {
    // Zoom is off, so the document only scrolls vertically inside the rounded frame.
    val state = rememberVerticalPdfReaderState(
        resource = ResourceType.Local(uri),
        isZoomEnable = false
    )
    VerticalPDFReader(
        state = state,
        modifier = Modifier
            .border(
                BorderStroke(1.dp, colorResource(id = R.color.ice_blue_border)),
                RoundedCornerShape(8.dp)
            )
            .clip(RoundedCornerShape(8.dp))
    )
}
