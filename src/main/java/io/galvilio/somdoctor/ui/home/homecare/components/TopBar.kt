/*
 * Draws a three-part row for the home-care steps: a back image, the title for the chosen
 * HomeCareOptions value and a close image. The two images are plain clickable Images rather than
 * buttons. They carry test tags so UI tests can find and tap them.
 */
package io.galvilio.somdoctor.ui.home.homecare.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.ui.home.homecare.HomeCareOptions
import io.galvilio.somdoctor.utils.composables.SomDoctorText

/**
 * Top bar of the home-care steps: back to the previous step, the chosen option's name, and a close
 * icon that leaves the whole flow.
 */
@Composable
fun TopBar(
    type: HomeCareOptions,
    onExit: () -> Unit,
    onBack: () -> Unit
) {
    // 15 dp padding on every side. With SpaceBetween the title sits centred only when both side
    // images have the same width, as they do at 32 dp each.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Modifier order matters: clip before border keeps the white ring on the circle, and
        // clickable comes last, so its ripple is clipped to the circle too.
        Image(
            painter = painterResource(R.drawable.ic_back_button),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .border(1.dp, Color.White, CircleShape)
                .testTag("home_care_back")
                .clickable { onBack() }
        )
        // The when over the enum has no else branch, so a new HomeCareOptions value stops this
        // from compiling until a title is added here.
        SomDoctorText(
            text = when (type) {
                HomeCareOptions.NURSE -> stringResource(R.string.nurse_home_visit)
                HomeCareOptions.PHYSIOTHERAPY -> stringResource(R.string.physiotherapy)
            },
            fontSize = 16.sp,
            color = colorResource(R.color.black_text)
        )
        // Sized, clipped and bordered like the back image, which keeps the title centred between
        // the two.
        Image(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .border(1.dp, Color.White, CircleShape)
                .testTag("home_care_close")
                .clickable { onExit() }
        )
    }
}
