package io.galvilio.somdoctor.ui.home.appointments.details

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.utils.composables.SomDoctorButton
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import kotlinx.coroutines.launch
import kotlin.reflect.KFunction2

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UploadFileBottomSheetContent(
    appointment: AppointmentsResponse,
    modalSheetState: ModalBottomSheetState,
    viewModel: AppointmentDetailViewModel,
    navController: NavController,
    mediaPickerLauncher: () -> Unit,
    progressState: Boolean
) {
    // Collected as state so that adding or removing a selection recomposes the sheet and flips the
    // branch below.
    val selectedUriList = viewModel.selectedUriList.collectAsStateLifecycleAware()
    val coroutineScope = rememberCoroutineScope()
    // hide() is a suspend function, so the click handler launches it in a scope tied to this
    // composable's lifetime rather than calling it directly.
    val closeDialog = {
        coroutineScope.launch {
            modalSheetState.hide()
        }
    }

    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Image(
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.End)
                .clickable {
                    closeDialog()
                },
            painter = painterResource(id = R.drawable.ic_bottomsheet_close),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(28.dp))
        SomDoctorText(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.send_lab_results_title),
            fontSize = 25.sp,
            maxLines = Int.MAX_VALUE
        )
        Spacer(modifier = Modifier.height(10.dp))
        SomDoctorText(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.send_lab_results_description),
            fontSize = 14.sp,
            lineHeight = 19.sp,
            fontWeight = FontWeight.Normal,
            color = colorResource(id = R.color.doctor_spec_title_color),
            maxLines = Int.MAX_VALUE
        )
        Spacer(modifier = Modifier.height(48.dp))
        SomDoctorText(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.you_can_upload_photo_video_pdf),
            color = colorResource(id = R.color.black_text),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            maxLines = Int.MAX_VALUE,
        )
        Spacer(modifier = Modifier.height(12.dp))
        // With at least one selection, the sheet shows the chosen media and the send button. With
        // none, only the picker button is offered, so an upload can never start from an empty
        // list.
        if (selectedUriList.value.isNotEmpty()) {
            SelectedMedias(
                selectedUriList.value,
                viewModel::onRemoveSelectedMediaClick,
                mediaPickerLauncher
            )
            // The appointment's recordId is what goes to onUploadClick as its String argument.
            UploadButton(viewModel::onUploadClick, appointment.recordId)
            Spacer(modifier = Modifier.height(30.dp))
        } else {
            UploadImageButton(mediaPickerLauncher)
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

@Composable
fun UploadButton(onClick: KFunction2<Context, String, Unit>, appointmentId: String) {
    // LocalContext can only be read during composition, so it is captured here. The click lambda
    // runs later, outside composition, and uses this captured value.
    val context = LocalContext.current
    SomDoctorButton(
        enabled = true,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 50.dp)
            .height(56.dp),
        backgroundColor = colorResource(id = R.color.blue),
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        text = stringResource(R.string.send_to_doctor),
        textColor = Color.White,
        shape = RoundedCornerShape(17.dp),
        onClick = {
            onClick(context, appointmentId)
        }
    )
}
