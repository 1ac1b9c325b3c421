package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.ContactSupportViewType
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.extensions.dashedBorder
import kotlinx.coroutines.launch

@Composable
fun UploadImageButton(onUploadImageClicked: () -> Unit) {
    // Modifier order matters: the 8dp vertical padding comes first, so it sits outside the
    // background, the dashed border and the click area.
    Box(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .background(
                color = colorResource(id = R.color.white),
                shape = RoundedCornerShape(8.dp)
            )
            .dashedBorder(
                width = 2.dp,
                color = colorResource(id = R.color.blue),
                cornerRadius = 8.dp
            )
            .wrapContentHeight()
            .clickable { onUploadImageClicked() },
        contentAlignment = Alignment.TopStart
    ) {
        // The 94dp horizontal padding takes 188dp off the available width. On a 360dp-wide box,
        // only 172dp is left for the icon and label.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 94.dp, vertical = 43.dp)
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_upload),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )

            SomDoctorText(
                modifier = Modifier.padding(top = 10.dp),
                fontSize = 16.sp,
                text = stringResource(id = R.string.upload_test_result),
                color = colorResource(id = R.color.blue),
            )
        }
    }
}

@Composable
fun DefaultBottomSheetContent(
    appointment: AppointmentsResponse,
    modalSheetState: ModalBottomSheetState,
    viewModel: AppointmentDetailViewModel,
    navController: NavController
) {
    // The scope is tied to this composition, so a pending hide() is cancelled if the sheet content
    // leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    SheetContent(status = appointment.status) { cancel, contactSupport, reschedule ->
        coroutineScope.launch { modalSheetState.hide() }
        // The flags are checked independently. If more than one is true, each one logs and
        // navigates in turn.
        if (cancel) {
            viewModel.logCancelEvent(appointment.id, appointment.status)
            // The type must be set before navigate(), because afterwards currentBackStackEntry is
            // the new destination.
            navController.currentBackStackEntry?.savedStateHandle?.set(
                "contactSupportType",
                ContactSupportViewType.CANCEL
            )
            navController.navigate(Screen.ContactSupport.route)
        }
        if (contactSupport) {
            viewModel.logContactSupportEvent(appointment.id, appointment.status)
            navController.currentBackStackEntry?.savedStateHandle?.set(
                "contactSupportType",
                ContactSupportViewType.CONTACT
            )
            navController.navigate(Screen.ContactSupport.route)
        }
        if (reschedule) {
            viewModel.logRescheduleEvent(appointment.id, appointment.status)
            navController.currentBackStackEntry?.savedStateHandle?.set(
                "contactSupportType",
                ContactSupportViewType.CONTACT
            )
            navController.navigate(Screen.ContactSupport.route)
        }
    }
}
