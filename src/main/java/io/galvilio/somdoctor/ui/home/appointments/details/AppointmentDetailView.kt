/*
 * Builds the detail screen for one appointment in Jetpack Compose. AppointmentDetailView hands the
 * received appointment to the view model and collects its state flows. It turns one-shot event
 * flags into toasts or a dialog and acknowledges each one, recolours the system bars while the
 * screen is shown, and registers the file picker. It then passes all of this to
 * ModalBottomSheetView, which picks the sheet content by status: the upload sheet for PAST
 * appointments and an action list otherwise. Under the sheet, ScreenContent shows a scrolling
 * column of cards over a fixed bottom card. Files flow from the picker through
 * onSelectedUriChanged into selectedUriList, then to SelectedMedias and UploadButton, and finally
 * to onUploadClick.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import android.app.Activity
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.rizzi.bouquet.ResourceType
import com.rizzi.bouquet.VerticalPDFReader
import com.rizzi.bouquet.rememberVerticalPdfReaderState
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.ContactSupportViewType
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentType
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.RegistrationResponseFields
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar
import io.galvilio.somdoctor.utils.composables.SomDoctorButton
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.shadow
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import io.galvilio.somdoctor.utils.extensions.dashedBorder
import io.galvilio.somdoctor.utils.extensions.setNavigationBarColor
import io.galvilio.somdoctor.utils.extensions.setStatusBarColor
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import kotlin.reflect.KFunction1
import kotlin.reflect.KFunction2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo
import org.koin.androidx.compose.koinViewModel

// Screen that shows one appointment: wires its view model state to toasts, the bottom sheet,
// the back handler, the status bar colours and the file picker.
@Composable
fun AppointmentDetailView(
    appointmentResponse: AppointmentsResponse,
    navController: NavController
) {
    // Resolved once through Koin; the children below never resolve their own view model, they
    // receive this same instance as a parameter.
    val viewModel = koinViewModel<AppointmentDetailViewModel>()

    // Keyed on Unit, so this runs only when the screen first enters composition; a different
    // appointmentResponse passed on a later recomposition is not sent to the view model again.
    LaunchedEffect(Unit) {
        viewModel.setAppointment(appointmentResponse)
    }

    // The screen needs its LocalContext to be an Activity, because toasts, bar colours and the
    // call launcher all take it; the cast throws if the context is anything else.
    val activity = LocalContext.current as Activity



    // Nullable registration fields; they reach JoinCallButton, which builds the caller's display
    // name from them.
    val model by viewModel.userData.collectAsStateLifecycleAware()

    // These flags are one-shot events: each is handled by a block below that shows a toast and
    // then calls the matching ...Delivered method, because a flag that stays true would show the
    // toast again on every recomposition.
    val limitExceeded by viewModel.eventLimitExceeded.collectAsStateLifecycleAware()
    val typeNotSupported by viewModel.eventTypeNotSupported.collectAsStateLifecycleAware()
    val isShowProgress by viewModel.progressState.collectAsStateLifecycleAware()
    val errorMessage by viewModel.errorState.collectAsStateLifecycleAware()

    val showAllFilesUploaded by viewModel.eventAllFilesUploadedSuccessfully.collectAsStateLifecycleAware()

    // Null until the view model publishes a value; the sheet and the screen body are composed only
    // once it is non-null, so the toasts and the dialog can appear before any content does.
    val appointment by viewModel.appointment.collectAsStateLifecycleAware()

    val showAllFilesUploadedDialog by viewModel.eventShowAllFilesUploadedDialog.collectAsStateLifecycleAware()

    // Compared with HospitalServiceProvider.GlobalVariants.HOSPITAL further down to decide whether
    // the doctor card draws the hospital logo.
    val globalVariable by viewModel.globalVariable.collectAsStateLifecycleAware()

    // Success path after an upload: show the toast, leave this screen, then acknowledge the event.
    // The acknowledgement comes last so that the event is marked handled only after its effects
    // have started.
    if (showAllFilesUploaded) {
        // stringResource is composable, so the text is read here in composition and not inside a
        // non-composable callback.
        val successFullyUploadedString =
            stringResource(id = R.string.all_files_uploaded_successfully)
        Toast.makeText(activity, successFullyUploadedString, Toast.LENGTH_SHORT).show()
        // Pops this destination, which returns the user to the previous screen once every file is
        // in.
        navController.popBackStack()
        viewModel.successFullUploadEventDelivered()
    }

    // A non-null message is shown as it is and then cleared through errorMessageDelivered; a null
    // value shows nothing.
    errorMessage?.let {
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
        viewModel.errorMessageDelivered()
    }

    // The picker accepts any file, so limit and type checks surface here as toasts after the pick,
    // not before it.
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

    // The dialog stays composed for as long as the flag is true; only hideAllFilesUploadedDialog,
    // called from its OK text, lowers the flag.
    if (showAllFilesUploadedDialog) {
        AllFilesUploadedDialog {
            viewModel.hideAllFilesUploadedDialog()
        }
    }

    val coroutineScope = rememberCoroutineScope()

    // The sheet starts Hidden. skipHalfExpanded together with a confirmValueChange that rejects
    // HalfExpanded leaves only two states, Hidden and Expanded, so a drag or tap never parks the
    // sheet halfway.
    val modalBottomSheetState =
        rememberModalBottomSheetState(
            ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true,
            confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
        )

    // Enabled only while the sheet is visible, so a back press first closes the sheet; when the
    // sheet is hidden, the handler is off and back falls through to normal navigation.
    BackHandler(modalBottomSheetState.isVisible) {
        coroutineScope.launch { modalBottomSheetState.hide() }
    }

    // Restarts whenever isShowProgress changes value and also runs once on entry. When an upload
    // starts and the flag goes from false to true, the sheet is hidden so that the progress
    // overlay behind it can be seen.
    LaunchedEffect(isShowProgress) {
        modalBottomSheetState.hide()
    }

    // Runs on every recomposition and paints both system bars blue to match the screen background.
    activity.setStatusBarColor(R.color.blue)
    activity.setNavigationBarColor(R.color.blue)

    // On leaving composition, the status bar goes back to white and the navigation bar to the bg
    // colour, so the next screen does not inherit the blue bars.
    DisposableEffect(Unit) {
        onDispose {
            activity.setStatusBarColor(R.color.white)
            activity.setNavigationBarColor(R.color.bg)
        }
    }

    // GetContent returns a single content Uri, or null when the user backs out of the picker; a
    // null result is dropped and does not reach the view model.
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

    // Past appointments open the upload sheet with all four corners rounded, for example
    // 24/24/24/24 dp. Other appointments get 24 dp top corners and square bottom corners, so their
    // action sheet sits flush on the bottom edge.
    val bottomSheetShape =
        if (appointment?.status == AppointmentStatus.PAST) RoundedCornerShape(
            24.dp,
            24.dp,
            24.dp,
            24.dp
        )
        else RoundedCornerShape(24.dp, 24.dp, 0.dp, 0.dp)

    // The last argument is true only when globalVariable equals HOSPITAL; a null or any other
    // variant hides the hospital logo.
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

// Dialog shown once every file of the appointment has been uploaded; only the OK text closes it.
@Composable
fun AllFilesUploadedDialog(hideDialog: () -> Unit) {
    // The confirm slot holds a clickable text instead of a Button; the end and bottom padding
    // inset it from the dialog's lower-right edge.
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
    // The same modalSheetState drives this layout, the header button in DetailHeader and the close
    // actions inside both sheet contents, so any of them can open or hide the one sheet.
    ModalBottomSheetLayout(
        sheetContent = {
            if (appointment.status != AppointmentStatus.PAST) {
                DefaultBottomSheetContent(appointment, modalSheetState, viewModel, navController)
            } else {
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
        // The screen body renders behind the sheet and stays visible while the sheet is hidden.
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

/**
 * Lays out the scrolling cards above the fixed bottom card, then adds the fading progress overlay
 * after them; it also tracks the scroll direction that switches the bottom card's shadow.
 */
@Composable
fun ScreenContent(
    appointment: AppointmentsResponse,
    viewModel: AppointmentDetailViewModel,
    navController: NavController,
    modalSheetState: ModalBottomSheetState,
    fields: RegistrationResponseFields?,
    progressState: Boolean,
    showHospitalIcon: Boolean,
    modifier: Modifier = Modifier
) {

    val activity = LocalContext.current as Activity
    val coroutineScope = rememberCoroutineScope()

    // Remembered across recompositions; the value is the direction of the last scroll event and
    // stays unchanged after scrolling stops.
    val scrollingDown = remember { mutableStateOf(false) }

    // Records whether the list is currently being scrolled downward.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // A negative y means the content is being pushed up, which is a downward scroll
                // through the list: a drag delta of -12 px sets true, while +8 px sets false.
                scrollingDown.value = available.y < 0
                // Returning Offset.Zero consumes nothing, so the LazyColumn still receives the
                // whole scroll and only the direction is observed.
                return Offset.Zero
            }
        }
    }

    Column(
        modifier = Modifier
            .background(colorResource(id = R.color.blue))
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the list all the height left after DetailBottomPart is measured, which
        // keeps the bottom card pinned under the list instead of scrolling with it.
        LazyColumn(
            modifier
                .weight(1f)
                .nestedScroll(nestedScrollConnection)
        ) {
            // The item order here is the vertical order of the cards: header, date, status,
            // doctor, type and message.
            item { DetailHeader(modifier, appointment, navController, coroutineScope, modalSheetState) }
            item { AppointmentDateSection(modifier, appointment) }
            item { AppointmentStatusSection(modifier, appointment) }
            item { DoctorSection(appointment, showHospitalIcon) }
            item { AppointmentTypeSection(appointment) }
            item { PatientMessageSection(appointment) }
        }

        // Placed outside the LazyColumn, so it never scrolls away; scrollingDown gives it a shadow
        // while the list scrolls down beneath it.
        DetailBottomPart(appointment, activity, scrollingDown.value, fields, viewModel)
    }
    // Fades the loading bar in and out with progressState, the same flag that hides the sheet in
    // AppointmentDetailView.
    AnimatedVisibility(
        visible = progressState,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        ProgressBar()
    }
}

/**
 * A null list counts as zero attachments. For example, null gives 0, an empty list gives 0 and a
 * list of two items gives 2.
 */
fun getAttachmentCount(attachments: List<Any>?): Int {
    return attachments?.size ?: 0
}

// Header row: the back button, and the button that opens the sheet. The sheet of a past
// appointment (the upload) opens only while it has no attachments.
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DetailHeader(
    modifier: Modifier,
    appointment: AppointmentsResponse,
    navController: NavController,
    coroutineScope: CoroutineScope,
    modalSheetState: ModalBottomSheetState
) {
    val isPast = appointment.status == AppointmentStatus.PAST
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 17.dp, top = 17.dp, end = 17.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button draws nothing itself; the back arrow is painted through the paint modifier,
        // and the "back" test tag lets UI tests find it.
        IconButton(
            onClick = PopBackAction(navController),
            modifier = Modifier
                .size(32.dp)
                .paint(painterResource(R.drawable.ic_back_button))
                .testTag("back"),
            content = {}
        )
        // Both handlers are built while the header composes, so the attachment count passed in is
        // the one held by the appointment at that moment; "openSheet" is the test tag for this
        // button.
        IconButton(
            onClick = if (isPast) ExpandSheetWhenNoAttachments(
                getAttachmentCount(appointment.attachments), coroutineScope, modalSheetState
            ) else ExpandSheetOnClick(coroutineScope, modalSheetState),
            modifier = Modifier.testTag("openSheet")
        ) {
            // The icon follows the same split as the handler: an upload icon for PAST appointments
            // and a three-dot menu for all others.
            if (isPast) Icon(painterResource(R.drawable.ic_upload), null, tint = Color.White)
            else Icon(Icons.Default.MoreVert, null, tint = Color.White)
        }
    }
}

@Composable
fun AppointmentDateSection(modifier: Modifier, appointment: AppointmentsResponse) {
    // Int.MAX_VALUE lines lets a long formatted date wrap instead of being cut off.
    SomDoctorText(
        modifier = modifier.padding(start = 17.dp, top = 30.dp, end = 17.dp),
        fontSize = 32.sp,
        text = appointment.parsedDate,
        color = Color.White,
        maxLines = Int.MAX_VALUE
    )
}

@Composable
fun AppointmentStatusSection(modifier: Modifier, appointment: AppointmentsResponse) {
    // The status badge is a RowScope extension because it aligns itself inside a row, so this Row
    // supplies that scope.
    Row(modifier = modifier.padding(start = 17.dp, top = 16.dp, end = 17.dp)) {
        AppointmentDetailStatusItem(appointment.status)
    }
}

@Composable
fun DoctorSection(appointment: AppointmentsResponse, showHospitalIcon: Boolean) {
    // Passes the nullable doctor data through; the card itself handles a missing doctor with
    // placeholders and empty text.
    DoctorDetailCard(appointment.doctorData, showHospitalIcon)
}

@Composable
fun AppointmentTypeSection(appointment: AppointmentsResponse) {
    // Only the type is passed on; the card maps VIDEO_CALL to the video icon and text, and every
    // other type to the phone ones.
    AppointmentTypeCard(appointment.type)
}

@Composable
fun PatientMessageSection(appointment: AppointmentsResponse) {
    // The message is shown as it is, with no line limit.
    PatientInfoCard(appointment.message)
}

@Composable
fun ProgressBar() {
    ShowLoadingBar()
}

/**
 * Builds the upload sheet for past appointments: a close icon, a title and description, then
 * either previews of the picked files with a send button or an empty dashed upload box.
 */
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
    // Kept as a State and read through .value, so this sheet recomposes whenever the view model
    // adds or removes a picked Uri.
    val selectedUriList = viewModel.selectedUriList.collectAsStateLifecycleAware()
    val coroutineScope = rememberCoroutineScope()
    // ModalBottomSheetState.hide is a suspend function, so the close action has to launch it in a
    // coroutine scope tied to this composable.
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
        // The branch depends only on whether anything is picked. With files picked, the previews
        // and the send button follow, then 30 dp of space. With none, the upload box follows, then
        // 100 dp of space.
        if (selectedUriList.value.isNotEmpty()) {
            SelectedMedias(
                selectedUriList.value,
                viewModel::onRemoveSelectedMediaClick,
                mediaPickerLauncher
            )
            // The upload is keyed by recordId, while the log calls elsewhere in this file pass the
            // appointment's id.
            UploadButton(viewModel::onUploadClick, appointment.recordId)
            Spacer(modifier = Modifier.height(30.dp))
        } else {
            UploadImageButton(mediaPickerLauncher)
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

/**
 * Takes the view model method as a typed reference; the Context is captured during composition and
 * passed in together with the appointment id when the button is clicked.
 */
@Composable
fun UploadButton(onClick: KFunction2<Context, String, Unit>, appointmentId: String) {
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

// Lays out the picked media as a row: each item gets a box with a thumbnail chosen by its MIME type and a
// remove control, and an add-more control appears when exactly one item is picked.
@Composable
fun SelectedMedias(selectedUriList: List<Uri>, onRemoveClick: KFunction1<Int, Unit>, mediaPickerLauncher: () -> Unit) {
    // Used to ask the content resolver for each Uri's MIME type, which decides the preview drawn.
    val context = LocalContext.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
    ) {
        // getType runs for every Uri on every recomposition. A null or unmatched type, such as
        // text/plain, draws no preview, and the box then holds only the remove icon.
        selectedUriList.forEachIndexed { index, uri ->
            val mimeType = context.contentResolver.getType(uri)

            // Every box takes weight(1f), so the row splits evenly: one file plus the add-more box
            // gives two halves, two files give two halves and three give thirds. Only the first
            // box gets a 7 dp end gap.
            Box(
                Modifier
                    .weight(1f)
                    .height(120.dp)
                    .padding(end = if (index == 0) 7.dp else 0.dp)
            ) {
                when {
                    mimeType?.startsWith("image/") == true -> DisplayImage(uri)
                    mimeType?.startsWith("video/") == true -> DisplayVideoThumbnail(uri)
                    // This test is a prefix match, so a type that starts with "application/pdf"
                    // also qualifies.
                    mimeType?.startsWith("application/pdf") == true -> DisplayPdfImage(uri)
                }
                Image(
                    painter = painterResource(id = R.drawable.ic_remove_picked),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .align(Alignment.TopEnd)
                        .clickable { onRemoveClick(index) },
                )
            }
        }
        if (selectedUriList.size == 1) {
            AddMoreView(mediaPickerLauncher)
        }
    }
}

/**
 * Declared on RowScope so that it can use weight(1f) and take the same share of the row as a
 * preview box.
 */
@Composable
fun RowScope.AddMoreView(launcherLaunch: () -> Unit) {
    Box(
        modifier = Modifier
            .weight(1f)
            .height(120.dp)
            .background(
                color = colorResource(id = R.color.white),
                shape = RoundedCornerShape(8.dp)
            )
            .dashedBorder(
                width = 2.dp,
                color = colorResource(id = R.color.blue),
                cornerRadius = 8.dp,
            ).clickable {
                launcherLaunch()
            },
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(horizontal = 42.dp, vertical = 30.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_upload),
                contentDescription = null,
                modifier = Modifier
                    .size(17.dp)
                    .align(Alignment.CenterHorizontally)
            )

            SomDoctorText(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .align(Alignment.CenterHorizontally),
                fontSize = 16.sp,
                text = stringResource(R.string.add_more),
                color = colorResource(id = R.color.blue),
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun DisplayVideoThumbnail(uri: Uri) {
    // The retriever reads the video through the Uri with the given Context; this setup runs on
    // each composition of the thumbnail.
    val retriever = MediaMetadataRetriever()
    retriever.setDataSource(LocalContext.current, uri)

    val thumbnailBitmap =
        retriever.getFrameAtTime(0)?.asImageBitmap() // Get frame at the 0 microsecond mark

    // When no frame can be extracted, getFrameAtTime returns null and nothing is drawn, which
    // leaves only the remove icon in the box.
    thumbnailBitmap?.let {
        Image(
            bitmap = it,
            contentDescription = null,
            modifier = Modifier
                .border(
                    BorderStroke(1.dp, colorResource(id = R.color.ice_blue_border)),
                    RoundedCornerShape(8.dp)
                )
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
    }
}

@Composable
fun DisplayImage(uri: Uri) {
    // Coil loads the Uri off the main thread; Crop fills the 120 dp box without distortion, and
    // the clip rounds the corners of the image.
    AsyncImage(
        model = uri,
        contentDescription = null,
        modifier = Modifier
            .border(
                BorderStroke(1.dp, colorResource(id = R.color.ice_blue_border)),
                RoundedCornerShape(8.dp)
            )
            .clip(RoundedCornerShape(8.dp)),
        contentScale = ContentScale.Crop
    )
}

@Composable
fun DisplayPdfImage(uri: Uri) {
    // The PDF is read from the local Uri with zoom turned off, so the reader acts as a small
    // scrolling preview inside the fixed-height box.
    val state = rememberVerticalPdfReaderState(
        resource = ResourceType.Local(uri),
        isZoomEnable = false
    )
    VerticalPDFReader(
        state = state,
        modifier = Modifier
            .border(
                BorderStroke(1.dp, colorResource(id = R.color.ice_blue_border)),
                RoundedCornerShape(8.dp)
            )
            .clip(RoundedCornerShape(8.dp))
    )
}

@Composable
fun UploadImageButton(onUploadImageClicked: () -> Unit) {
    // The empty-state upload box: a white rounded background under a dashed blue border, and a tap
    // anywhere in it opens the picker.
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

/**
 * Maps the action chosen in SheetContent to an analytics log call and to navigation to the
 * contact-support screen, carrying the kind of request with it.
 */
@Composable
fun DefaultBottomSheetContent(
    appointment: AppointmentsResponse,
    modalSheetState: ModalBottomSheetState,
    viewModel: AppointmentDetailViewModel,
    navController: NavController
) {
    val coroutineScope = rememberCoroutineScope()
    // SheetContent always calls back with exactly one flag set to true. The hide is launched and
    // not awaited, so navigation starts while the sheet is still animating closed.
    SheetContent(appointmentStatus = appointment.status) { cancel, contactSupport, reschedule ->
        coroutineScope.launch { modalSheetState.hide() }
        if (cancel) {
            viewModel.logCancelEvent(appointment.id, appointment.status)
            // The support type goes into the current back stack entry's savedStateHandle before
            // navigate is called, while this screen is still the current entry; after navigate,
            // the current entry would be the support screen.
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
        // A reschedule request uses ContactSupportViewType.CONTACT, the same type as contact
        // support, so the two differ only in the event that gets logged.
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
        Image(
            painter = painterResource(id = R.drawable.ic_drag),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        // CANCELED_BY_ME and DECLINED appointments hide the reschedule row. For example, a
        // DECLINED appointment shows only the contact-support row, while PENDING shows all three
        // rows.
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

        // The contact-support row has no status check and is always shown.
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

        // Same condition as the reschedule row, so cancel and reschedule are always shown or
        // hidden together.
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
    // Both shadow sizes switch between 2 dp and 0 dp with scrollingDown, so the card casts a
    // shadow only while the list moves down under it.
    Card(
        modifier = Modifier.shadow(
            Color.Black,
            if (scrollingDown) 2.dp else 0.dp,
            if (scrollingDown) 2.dp else 0.dp
        ),
        shape = RoundedCornerShape(0.dp),
        backgroundColor = colorResource(R.color.blue)
    ) {
        // CONFIRMED and PAST share one branch: a phone call shows the instructions with the
        // patient's number filled in, a video call shows the join button, and any other type shows
        // nothing. PENDING shows its own text, and every other status leaves the blue card empty.
        when (appointment.status) {
            AppointmentStatus.CONFIRMED, AppointmentStatus.PAST -> {
                when (appointment.type) {
                    AppointmentType.PHONE_CALL -> {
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
    // The join event is logged before the conference opens; audio and video both start unmuted,
    // and the room is the appointment's conferenceLink.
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
        SomDoctorText(
            text = stringResource(R.string.join_call),
            color = colorResource(R.color.blue)
        )
    }
}

// Draws the message bubble with its icon and the patient's message text.
@Composable
fun PatientInfoCard(
    message: String
) {
    // White rounded card: a stacked message icon on the left and, to its right, a bold heading
    // over the patient's message.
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
            // contentAlignment Center stacks the two images on top of each other; ic_msg is drawn
            // after ic_msg_bg, so it appears on top.
            Box(
                modifier = Modifier
                    .wrapContentSize(),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_msg_bg),
                    contentDescription = null
                )
                Image(
                    painter = painterResource(R.drawable.ic_msg),
                    contentDescription = null
                )
            }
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
                // The message wraps without a line limit, so a long message makes the card, and
                // the list, taller.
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

/**
 * Draws the doctor card: a round photo with an optional hospital badge, then the name and
 * speciality. A null doctorData falls back to the placeholder drawable and empty text.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun DoctorDetailCard(doctorData: DoctorsResponse?,  showHospitalIcon: Boolean) {


    Box(
        modifier = Modifier
            .padding(start = 17.dp, top = 30.dp, end = 17.dp)
            .background(Color.White, shape = RoundedCornerShape(17.dp))
            .wrapContentSize(),
        contentAlignment = Alignment.TopStart,

    ) {
        Row(
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 50 dp box aligns its children to BottomEnd, so the 15 dp hospital logo sits as a
            // badge on the lower-right corner of the photo.
            Box(
                modifier = Modifier.size(50.dp),
                contentAlignment = Alignment.BottomEnd
            ) {

                // The first photo is shown, if any. Placeholder and error use the same drawable,
                // so a missing URL and a failed load look the same.
                GlideImage(
                    model = doctorData?.photos?.firstOrNull()?.url,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .border(
                            width = 2.dp,
                            colorResource(id = R.color.doctor_border),
                            shape = CircleShape
                        ),
                    requestBuilderTransform = {
                        it.placeholder(R.drawable.somdoctor_placeholder)
                            .error(R.drawable.somdoctor_placeholder)
                    }
                )



                // Shown only when the caller passed true, which AppointmentDetailView does for the
                // HOSPITAL variant alone; the logo URL is the first entry of hospitalLogo.
                if (showHospitalIcon) {
                    AsyncImage(
                        model = doctorData?.hospitalLogo?.firstOrNull()?.url,
                        contentDescription = null,
                        modifier = Modifier
                            .size(15.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop,
                        placeholder = painterResource(id = R.drawable.somdoctor_placeholder),
                        error = painterResource(id = R.drawable.somdoctor_placeholder)

                    )
                }
            }
            Column(
                modifier = Modifier
                    .padding(start = 15.dp)
                    .align(Alignment.CenterVertically), // Align the text to the vertical center

                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            )  {

                // A null doctor or a null name gives an empty string, so the text keeps its place
                // in the layout.
                SomDoctorText(

                    text = doctorData?.name ?: "",
                    fontSize = 16.sp,
                    color = Color.Black,
                    fontWeight = FontWeight.SemiBold,
                )
                SomDoctorText(
                    text = doctorData?.speciality ?: "",
                    modifier = Modifier.padding(top = 2.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    color = colorResource(id = R.color.unselected_color),
                    lineHeight = 19.sp
                )
            }

        }
    }
}

// Rounded badge with an icon and a label for the given appointment status.
@Composable
fun RowScope.AppointmentDetailStatusItem(
    status: AppointmentStatus
) {
    // The Bottom alignment comes from the RowScope receiver; RoundedCornerShape(100) is a
    // percentage, so both ends of the badge are fully rounded.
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
        // Each status is tested separately, and because the status holds one value, at most one
        // block draws. A status not checked here leaves only the empty white badge.
        if (status == AppointmentStatus.PENDING) {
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
        // PAST is the only status drawn without an icon, so its text takes even 12 dp padding on
        // both sides instead of the icon-and-text split.
        if (status == AppointmentStatus.PAST) {
            SomDoctorText(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                fontSize = 14.sp,
                text = stringResource(id = R.string.past),
                color = colorResource(id = R.color.unselected_color),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
    }
}

// Draws the card that displays the appointment type, with its icon and labels.
@Composable
fun AppointmentTypeCard(appointmentType: AppointmentType) {
    // Draws the appointment-type card: the shared message background with a video or phone icon on
    // top of it, and beside it a heading over the type label.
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
                // Only VIDEO_CALL gets the video icon; every other type, not just PHONE_CALL,
                // falls into the phone icon.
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

                // The same two-way rule as the icon: VIDEO_CALL gives the video label, and
                // anything else gives the phone-call label.
                val callTypeText = if(appointmentType == AppointmentType.VIDEO_CALL)
                    stringResource(io.galvilio.somdoctor.R.string.video_call)
                else
                    stringResource(io.galvilio.somdoctor.R.string.phone_call)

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

/**
 * Composable text held as a value, so it can be passed wherever a plain () -> Unit content slot is
 * expected.
 */
val uploadedSuccessText: @Composable () -> Unit = {
    SomDoctorText(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        text = stringResource(id = R.string.all_files_uploaded_successfully),
        maxLines = Int.MAX_VALUE,
        lineHeight = 16.sp
    )
}

/**
 * Typed with an AnimatedVisibilityScope receiver, so it fits the content slot of
 * AnimatedVisibility directly.
 */
val loadingBarContent: @Composable (AnimatedVisibilityScope.() -> Unit) = {
    ShowLoadingBar()
}

/**
 * Typed with a RowScope receiver to match a Button's content slot; the label comes first and the
 * video icon follows 15 dp after it.
 */
val joinVideoCallButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.join_video_call),
        color = colorResource(R.color.blue),
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik,
        style = MaterialTheme.typography.button
    )
    Icon(
        painter = painterResource(R.drawable.ic_video_blue),
        contentDescription = null,
        modifier = Modifier.padding(start = 15.dp),
        tint = colorResource(id = R.color.blue)
    )
}
