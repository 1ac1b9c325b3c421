package io.galvilio.somdoctor.ui.home.appointments.details

import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentType
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.shadow
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo

// The bottom part of the appointment detail card, which shows a status-dependent
// description or a join call button.
@Composable
fun DetailBottomPart(
    appointment: AppointmentsResponse,
    activity: Activity,
    scrollingDown: Boolean,
    fields: RegistrationResponseFields?,
    viewModel: AppointmentDetailViewModel
) {
    // The shadow shows only while the content scrolls down (2 dp elevation and radius). Otherwise
    // the card sits flat against what is above it.
    Card(
        modifier = Modifier.shadow(
            Color.Black,
            if (scrollingDown) 2.dp else 0.dp,
            if (scrollingDown) 2.dp else 0.dp
        ),
        shape = RoundedCornerShape(0.dp),
        backgroundColor = colorResource(R.color.blue)
    ) {
        // Statuses other than confirmed, past or pending fall to the empty branch and leave only
        // the blue card with no content.
        when (appointment.status) {
            // Past appointments share the confirmed branch, so a past video appointment still
            // shows the join button.
            AppointmentStatus.CONFIRMED, AppointmentStatus.PAST -> {
                // Appointment types other than phone and video calls show nothing inside the card.
                when (appointment.type) {
                    AppointmentType.PHONE_CALL -> {
                        // The unlimited line count with visible overflow lets the full description
                        // wrap instead of being cut off.
                        SomDoctorText(
                            modifier = Modifier.padding(start = 50.dp, top = 20.dp, end = 50.dp, bottom = 30.dp),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            text = stringResource(R.string.phone_call_description, appointment.patientPhoneNumber),
                            color = colorResource(R.color.appointment_spec_title_color),
                            maxLines = Int.MAX_VALUE,
                            overflow = TextOverflow.Visible,
                            textAlign = TextAlign.Center
                        )
                    }

                    AppointmentType.VIDEO_CALL -> {
                        JoinCallButton(activity, appointment, fields, viewModel)
                    }

                    else -> {}
                }
            }

            AppointmentStatus.PENDING -> {
                // The side padding here is 31 dp, narrower than the 50 dp used for the phone call
                // text.
                SomDoctorText(
                    modifier = Modifier.padding(start = 31.dp, top = 20.dp, end = 31.dp, bottom = 30.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    text = stringResource(R.string.pending_status_description),
                    color = colorResource(R.color.appointment_spec_title_color),
                    maxLines = Int.MAX_VALUE,
                    overflow = TextOverflow.Visible,
                    textAlign = TextAlign.Center
                )
            }

            else -> {}
        }
    }
}

// Logs the join event and opens the appointment's Jitsi conference room.
@Composable
fun JoinCallButton(
    activity: Activity,
    appointment: AppointmentsResponse,
    fields: RegistrationResponseFields?,
    viewModel: AppointmentDetailViewModel
) {
    // The join is logged on every tap, before the conference launches.
    Button(
        onClick = {
            viewModel.logJoinEvent(appointment.id)
            val bundle = Bundle()
            bundle.putString("displayName", "${fields?.firstName} ${fields?.lastName}")
            val options = JitsiMeetConferenceOptions.Builder()
                .setRoom(appointment.conferenceLink)
                .setAudioMuted(false)
                .setVideoMuted(false)
                .setUserInfo(JitsiMeetUserInfo(bundle))
                .build()
            JitsiMeetActivity.launch(activity, options)
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 17.dp, top = 20.dp, end = 17.dp, bottom = 30.dp)
            .height(56.dp),
        enabled = true,
        shape = RoundedCornerShape(17.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.White,
            disabledBackgroundColor = Color.White.copy(alpha = 0.4f)
        ),
        contentPadding = PaddingValues()
    ) {
        // The label uses the card's blue on a white button.
        SomDoctorText(
            text = stringResource(R.string.join_call),
            color = colorResource(R.color.blue)
        )
    }
}
