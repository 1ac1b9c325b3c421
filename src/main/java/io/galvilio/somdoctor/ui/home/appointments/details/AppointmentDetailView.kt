package io.galvilio.somdoctor.ui.home.appointments.details

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import io.galvilio.somdoctor.utils.extensions.setNavigationBarColor
import io.galvilio.somdoctor.utils.extensions.setStatusBarColor
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

// Screen that shows one appointment: wires its view model state to toasts, the bottom sheet,
// the back handler, the status bar colours and the file picker.
@Composable
fun AppointmentDetailView(
    appointmentResponse: AppointmentsResponse,
    navController: NavController
) {
    val viewModel = koinViewModel<AppointmentDetailViewModel>()

    // Keyed on Unit, so this runs once per entry into composition and does not run again if a
    // different appointmentResponse is passed later.
    LaunchedEffect(Unit) {
        viewModel.setAppointment(appointmentResponse)
    }

    val context = LocalContext.current
    // Throws ClassCastException if the screen is hosted in a context that is not an Activity.
    val activity = context as Activity



    val model by viewModel.userData.collectAsStateLifecycleAware()

    val limitExceeded by viewModel.eventLimitExceeded.collectAsStateLifecycleAware()
    val typeNotSupported by viewModel.eventTypeNotSupported.collectAsStateLifecycleAware()
    val isShowProgress by viewModel.progressState.collectAsStateLifecycleAware()
    val errorMessage by viewModel.errorState.collectAsStateLifecycleAware()

    val showAllFilesUploaded by viewModel.eventAllFilesUploadedSuccessfully.collectAsStateLifecycleAware()

    val appointment by viewModel.appointment.collectAsStateLifecycleAware()

    val showAllFilesUploadedDialog by viewModel.eventShowAllFilesUploadedDialog.collectAsStateLifecycleAware()

    val globalVariable by viewModel.globalVariable.collectAsStateLifecycleAware()

    // The toast and popBackStack run during composition. Resetting the event afterwards keeps a
    // recomposition from showing the toast and popping again.
    if (showAllFilesUploaded) {
        val successFullyUploadedString =
            stringResource(id = R.string.all_files_uploaded_successfully)
        Toast.makeText(activity, successFullyUploadedString, Toast.LENGTH_SHORT).show()
        navController.popBackStack()
        viewModel.successFullUploadEventDelivered()
    }

    // Each toast event below is reset right after it is shown, so every message appears once.
    errorMessage?.let {
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
        viewModel.errorMessageDelivered()
    }

    if (limitExceeded) {
        val limitExceededMessage = stringResource(id = R.string.limit_exceeded)
        Toast.makeText(activity, limitExceededMessage, Toast.LENGTH_SHORT).show()
        viewModel.limitExceededEventDelivered()
    }

    if (typeNotSupported) {
        val typeNotSupportedMessage = stringResource(id = R.string.type_not_supported)
        Toast.makeText(activity, typeNotSupportedMessage, Toast.LENGTH_SHORT).show()
        viewModel.typeNotSupportedEventDelivered()
    }

    if (showAllFilesUploadedDialog) {
        AllFilesUploadedDialog {
            viewModel.hideAllFilesUploadedDialog()
        }
    }

    val coroutineScope = rememberCoroutineScope()

    // HalfExpanded is skipped and also vetoed, so the sheet is only ever hidden or fully expanded.
    val modalBottomSheetState =
        rememberModalBottomSheetState(
            ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true,
            confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
        )

    // Enabled only while the sheet is visible, so back closes the sheet first and otherwise falls
    // through to normal navigation.
    BackHandler(modalBottomSheetState.isVisible) {
        coroutineScope.launch { modalBottomSheetState.hide() }
    }

    // Runs on first composition and on every change of isShowProgress, hiding the sheet each time.
    LaunchedEffect(isShowProgress) {
        modalBottomSheetState.hide()
    }

    // Reapplied on every recomposition; onDispose restores white and bg when the screen leaves.
    activity.setStatusBarColor(R.color.blue)
    activity.setNavigationBarColor(R.color.blue)

    DisposableEffect(Unit) {
        onDispose {
            activity.setStatusBarColor(R.color.white)
            activity.setNavigationBarColor(R.color.bg)
        }
    }

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri ->
            if (uri != null) {
                viewModel.onSelectedUriChanged(uri)
            }
        }
    )

    val mediaPickerLauncher = {
        launcher.launch("*/*")
    }

    // Past appointments round all four corners; others round only the top two.
    val bottomSheetShape =
        if (appointment?.status ?: null == AppointmentStatus.PAST) RoundedCornerShape(
            24.dp,
            24.dp,
            24.dp,
            24.dp
        )
        else RoundedCornerShape(24.dp, 24.dp, 0.dp, 0.dp)

    appointment?.let {
        ModalBottomSheetView(
            it,
            modalBottomSheetState,
            bottomSheetShape,
            viewModel,
            navController,
            mediaPickerLauncher,
            isShowProgress,
            model,
            globalVariable == HospitalServiceProvider.GlobalVariants.HOSPITAL
        )

    }
}
