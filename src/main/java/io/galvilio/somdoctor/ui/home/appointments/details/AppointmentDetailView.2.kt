package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields
import io.galvilio.somdoctor.utils.composables.SomDoctorText

// Dialog shown once every file of the appointment has been uploaded; only the OK text closes it.
@Composable
fun AllFilesUploadedDialog(hideDialog: () -> Unit) {
    // The empty dismiss handler ignores outside taps and back presses, so the dialog stays until
    // hideDialog changes the caller state that shows it.
    AlertDialog(
        onDismissRequest = { },
        confirmButton = {
            SomDoctorText(
                Modifier
                    .padding(end = 30.dp, bottom = 30.dp)
                    .clickable { hideDialog() },
                14.sp,
                FontWeight.Bold,
                stringResource(R.string.ok),
            )
        },
        text = {
            SomDoctorText(text = stringResource(R.string.all_files_uploaded))
        },
        shape = RoundedCornerShape(28.dp),
        backgroundColor = Color.White,
    )
}

// Wraps the screen content in a bottom sheet; past appointments get the file upload sheet.
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ModalBottomSheetView(
    appointment: AppointmentsResponse,
    modalSheetState: ModalBottomSheetState,
    sheetShape: Shape,
    viewModel: AppointmentDetailViewModel,
    navController: NavController,
    mediaPickerLauncher: () -> Unit,
    progressState: Boolean,
    userData: RegistrationResponseFields?,
    showHospitalIcon: Boolean,
) {
    // The sheet body is picked from appointment.status on each recomposition, so a status change
    // swaps which sheet opens.
    ModalBottomSheetLayout(
        sheetContent = {
            if (appointment.status != AppointmentStatus.PAST) {
                // Every status other than PAST, including any added later, falls into this default
                // sheet.
                DefaultBottomSheetContent(appointment, modalSheetState, viewModel, navController)
            } else {
                // Only the PAST branch gets the media picker launcher and progress flag; the
                // default sheet never sees them.
                UploadFileBottomSheetContent(
                    appointment,
                    modalSheetState,
                    viewModel,
                    navController,
                    mediaPickerLauncher,
                    progressState,
                )
            }
        },
        sheetState = modalSheetState,
        sheetShape = sheetShape,
        sheetBackgroundColor = Color.White,
    ) {
        // The screen gets the same modalSheetState as the layout, so whatever it does with that
        // state acts on the sheet chosen above.
        ScreenContent(
            appointment,
            viewModel,
            navController,
            modalSheetState,
            userData,
            progressState,
            showHospitalIcon,
        )
    }
}
