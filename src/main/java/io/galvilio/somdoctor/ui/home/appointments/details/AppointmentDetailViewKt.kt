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
import io.galvilio.somdoctor.data.model.remote.AppointmentType
import io.galvilio.somdoctor.utils.composables.SomDoctorText

// Draws the card that displays the appointment type, with its icon and labels.
@Composable
fun AppointmentTypeCard(appointmentType: AppointmentType) {
    // Padding comes before background, so the outer 17dp/16dp margin stays unpainted and only the
    // inner rounded area is white. Swapping them would paint the margin too.
    Box(
        modifier = Modifier
            .padding(
                start = 17.dp,
                top = 16.dp,
                end = 17.dp,
            )
            .background(
                Color.White,
                RoundedCornerShape(17.dp)
            )
            .wrapContentSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .wrapContentSize(),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = io.galvilio.somdoctor.R.drawable.ic_msg_bg),
                    contentDescription = null,
                )
                // Any value other than VIDEO_CALL, including values added to AppointmentType
                // later, gets the phone icon. The Box stacks children in order, so the icon draws
                // over ic_msg_bg.
                if (appointmentType == AppointmentType.VIDEO_CALL) {
                    Image(
                        painter = painterResource(id = io.galvilio.somdoctor.R.drawable.ic_video),
                        contentDescription = null,
                    )
                } else
                    Image(
                        painter = painterResource(id = io.galvilio.somdoctor.R.drawable.ic_phone_detail),
                        contentDescription = null,
                    )
            }

            // This overrides the Row's Top alignment for the text only, so the labels center
            // against the icon.
            Column(
                modifier = Modifier
                    .padding(start = 15.dp)
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SomDoctorText(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    text = stringResource(id = io.galvilio.somdoctor.R.string.appointment_type),
                    color = Color.Black
                )

                // This must use the same VIDEO_CALL test as the icon above, or the label and icon
                // can disagree.
                val callTypeText = if(appointmentType == AppointmentType.VIDEO_CALL)
                    stringResource(io.galvilio.somdoctor.R.string.video_call)
                else
                    stringResource(io.galvilio.somdoctor.R.string.phone_call)

                // With no line limit, long localized labels wrap instead of being cut off.
                SomDoctorText(
                    modifier = Modifier
                        .padding(top = 2.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    text = callTypeText,
                    color = colorResource(id = io.galvilio.somdoctor.R.color.unselected_color),
                    maxLines = Int.MAX_VALUE,
                    lineHeight = 19.sp
                )
            }
        }
    }
}
