package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.utils.composables.SomDoctorText

// Rounded badge with an icon and a label for the given appointment status.
@Composable
fun RowScope.AppointmentDetailStatusItem(
    status: AppointmentStatus
) {
    // Corner size 100 is a percentage, so the ends stay fully rounded as a pill at any badge size.
    // Aligning to Bottom places the badge on the baseline row of the caller's RowScope.
    Row(
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Bottom)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(100)
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // At most one branch below matches. A status not listed here leaves the white row with no
        // children.
        if (status == AppointmentStatus.PENDING) {
            // The icon's 12dp start and the label's 12dp end give equal outer insets, and the
            // icon's 8dp end sets the gap to the label. Keep these in step across all branches.
            Icon(
                modifier = Modifier
                    .padding(
                        start = 12.dp,
                        end = 8.dp,
                        top = 8.dp,
                        bottom = 8.dp
                    ),
                painter = painterResource(id = R.drawable.ic_pending_circle),
                contentDescription = null,
                tint = colorResource(id = R.color.orange)
            )
            // The icon has no content description because this label states the status. With no
            // line limit and visible overflow, long translations wrap and make the badge taller
            // instead of being cut off.
            SomDoctorText(
                modifier = Modifier
                    .padding(
                        top = 8.dp,
                        bottom = 8.dp,
                        end = 12.dp
                    ),
                fontSize = 14.sp,
                text = stringResource(id = R.string.pending),
                color = colorResource(id = R.color.orange),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
        if (status == AppointmentStatus.CONFIRMED) {
            Icon(
                modifier = Modifier
                    .padding(
                        start = 12.dp,
                        end = 8.dp,
                        top = 8.dp,
                        bottom = 8.dp
                    ),
                painter = painterResource(id = R.drawable.ic_confirm),
                contentDescription = null,
                tint = colorResource(id = R.color.green)
            )
            SomDoctorText(
                modifier = Modifier
                    .padding(
                        top = 8.dp,
                        bottom = 8.dp,
                        end = 12.dp
                    ),
                fontSize = 14.sp,
                text = stringResource(id = R.string.confirmed),
                color = colorResource(id = R.color.green),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
        // The DECLINED status is shown with the "rejected" string.
        if (status == AppointmentStatus.DECLINED) {
            Icon(
                modifier = Modifier
                    .padding(
                        start = 12.dp,
                        end = 8.dp,
                        top = 8.dp,
                        bottom = 8.dp
                    ),
                painter = painterResource(id = R.drawable.ic_close_x),
                contentDescription = null,
                tint = colorResource(id = R.color.red)
            )
            SomDoctorText(
                modifier = Modifier
                    .padding(
                        top = 8.dp,
                        bottom = 8.dp,
                        end = 12.dp
                    ),
                fontSize = 14.sp,
                text = stringResource(id = R.string.rejected),
                color = colorResource(id = R.color.red),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
        // This uses the same close icon as DECLINED, so only the colour and label set the two
        // apart.
        if (status == AppointmentStatus.CANCELED_BY_ME) {
            Icon(
                modifier = Modifier
                    .padding(
                        start = 12.dp,
                        end = 8.dp,
                        top = 8.dp,
                        bottom = 8.dp
                    ),
                painter = painterResource(id = R.drawable.ic_close_x),
                contentDescription = null,
                tint = colorResource(id = R.color.unselected_color)
            )
            SomDoctorText(
                modifier = Modifier
                    .padding(
                        top = 8.dp,
                        bottom = 8.dp,
                        end = 12.dp
                    ),
                fontSize = 14.sp,
                text = stringResource(id = R.string.cancel_by_me),
                color = colorResource(id = R.color.unselected_color),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
    }
}
