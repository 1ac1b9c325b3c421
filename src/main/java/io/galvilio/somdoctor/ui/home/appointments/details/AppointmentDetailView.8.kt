package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.utils.composables.SomDoctorText

// Bottom sheet content: a drag handle and the actions offered for an appointment,
// which depend on its status.
@Composable
fun SheetContent(
    appointmentStatus: AppointmentStatus,
    onClick: (Boolean, Boolean, Boolean) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
    ) {
        // The drag handle is decorative, so it has no content description.
        Image(
            painter = painterResource(id = R.drawable.ic_drag),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        // Rescheduling is offered only while the appointment is neither canceled by me nor
        // declined. The cancel row below uses the same check, so keep the two in step.
        if (appointmentStatus != AppointmentStatus.CANCELED_BY_ME && appointmentStatus != AppointmentStatus.DECLINED) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp)
                    .clickable { onClick(false, false, true) }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_calendar_sheet),
                    contentDescription = null,
                    modifier = Modifier
                )
                SomDoctorText(
                    text = stringResource(id = R.string.change_date_or_time),
                    modifier = Modifier
                        .padding(start = 30.dp)
                        .align(Alignment.CenterVertically),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }

        // Contact support is shown for every status, so the sheet always has at least one action.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 30.dp)
                .clickable { onClick(false, true, false) }
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_support_sheet),
                contentDescription = null,
                modifier = Modifier
            )
            SomDoctorText(
                text = stringResource(id = R.string.contact_support),
                modifier = Modifier
                    .padding(start = 30.dp)
                    .align(Alignment.CenterVertically),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        }

        // Same status check as the change date row, so a closed appointment cannot be canceled
        // again.
        if (appointmentStatus != AppointmentStatus.CANCELED_BY_ME && appointmentStatus != AppointmentStatus.DECLINED) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp)
                    .clickable { onClick(true, false, false) }
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_cancel_sheet),
                    contentDescription = null,
                    modifier = Modifier
                )
                SomDoctorText(
                    text = stringResource(id = R.string.cancel_appointment),
                    modifier = Modifier
                        .padding(start = 30.dp)
                        .align(Alignment.CenterVertically),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
