package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.utils.composables.SomDoctorText

// Draws the message bubble with its icon and the patient's message text.
@Composable
fun PatientInfoCard(
    message: String
) {
    // Padding comes before background, so the 17dp side and 16dp top margins stay outside the
    // white rounded shape. Swapping the order would paint the margins white too.
    Box(
        modifier = Modifier
            .padding(
                start = 17.dp,
                end = 17.dp,
                top = 16.dp,
                bottom = 0.dp
            )
            .background(
                color = Color.White,
                shape = RoundedCornerShape(17.dp)
            )
            .wrapContentSize()
    ) {
        Row(
            modifier = Modifier
                .padding(
                    all = 20.dp
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize(),
                contentAlignment = Alignment.Center
            ) {
                // Box draws later children on top, so ic_msg sits centred over ic_msg_bg.
                // Reversing these two images would hide the icon behind its background.
                Image(
                    painter = painterResource(R.drawable.ic_msg_bg),
                    contentDescription = null
                )
                Image(
                    painter = painterResource(R.drawable.ic_msg),
                    contentDescription = null
                )
            }
            // This align overrides the Row's Top alignment for the text column only, so the icon
            // stays pinned to the top while the text is centred against it.
            Column(
                modifier = Modifier
                    .padding(
                        start = 15.dp
                    )
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SomDoctorText(
                    text = stringResource(R.string.message_to_doc),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color.Black
                )
                // Int.MAX_VALUE lets long messages wrap to as many lines as needed instead of
                // being cut off.
                SomDoctorText(
                    modifier = Modifier
                        .padding(
                            top = 2.dp
                        ),
                    text = message,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = colorResource(R.color.unselected_color),
                    maxLines = Int.MAX_VALUE,
                    lineHeight = 19.sp
                )
            }
        }
    }
}
