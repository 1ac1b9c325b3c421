/*
 * Renders the third booking step, where the user types optional free-text info for the chosen
 * doctor and submits the appointment. A Koin-built view model receives the first two steps'
 * models, the doctor and the global config, and exposes three streams: the info text, a flag that
 * enables the button, and a view state with a loading flag and two one-shot events. Submitting
 * makes the view model post the appointment. Success hands the result and doctor to step 4 through
 * the back stack's saved state and navigates there. Failure shows its message in a snackbar styled
 * by the file-level lambdas at the bottom.
 */
package io.galvilio.somdoctor.ui.home.booking

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import de.palm.composestateevents.EventEffect
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.BookingFirstStepModel
import io.galvilio.somdoctor.data.model.local.BookingSecondStepModel
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.GlobalConfigResponse
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar
import io.galvilio.somdoctor.utils.composables.SomDoctorLoading
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle
import io.galvilio.somdoctor.utils.composables.multiLineTextFieldModifier
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun BookingStep3View(
    navController: NavHostController,
    doctorItem: DoctorsResponse,
    step1: BookingFirstStepModel?,
    step2: BookingSecondStepModel?,
    globalConfig: GlobalConfigResponse?,
) {
    // Koin passes these values to the view model's definition by position, so their order must
    // match the order in which that definition reads them.
    val viewModel: BookingStep3ViewModel =
        koinViewModel { parametersOf(step1, step2, doctorItem, globalConfig) }
    val step3Model by viewModel.bookingStep3Model.collectAsState()
    // The initial value false keeps the button disabled until the flow emits its first value.
    val isButtonEnabled by viewModel.isStep3ButtonEnabled().collectAsState(false)

   // Its snackbarHostState is shared by the failure effect below and the Scaffold, so a message
   // shown here appears in this screen's snackbar host.
   val scaffoldState = rememberScaffoldState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val viewState = viewModel.stateStream.collectAsStateLifecycleAware()

    // EventEffect runs the block once when the event is triggered, then calls
    // onBookingSucceededEvent to consume it so a recomposition does not navigate again. Both
    // values are written before navigate, while currentBackStackEntry is still this screen's entry
    // rather than step 4's.
    EventEffect(viewState.value.bookingSucceededEvent, viewModel::onBookingSucceededEvent) {
        navController.currentBackStackEntry?.savedStateHandle?.set("appointment", it)
        navController.currentBackStackEntry?.savedStateHandle?.set("doctorItem", doctorItem)
        navController.navigate(Screen.BookingStep4.route)
    }

    // showSnackbar suspends until the snackbar is dismissed; the event's payload is the text
    // shown.
    EventEffect(viewState.value.bookingFailedEvent, viewModel::onBookingFailedEvent) {
        scaffoldState.snackbarHostState.showSnackbar(it)
    }



    // A new ScaffoldState is built around the same snackbarHostState, so the snackbarHost lambda
    // below receives the host that the failure effect writes to.
    Scaffold(modifier = Modifier
        .padding(start = 17.dp, top = 17.dp, end = 17.dp, bottom = 0.dp)
        .fillMaxSize(),
        scaffoldState = rememberScaffoldState(snackbarHostState = scaffoldState.snackbarHostState),
        snackbarHost = snackbarHost,
        backgroundColor = colorResource(id = R.color.ice_blue)) {

        Column(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues = it)) {

            Column {
                HeaderRowStep3(doctorItem, navController)

                BodyContentStep3()

                // The field is hoisted: each edit goes to onInfoChanged and returns through
                // bookingStep3Model, and a null model shows as an empty field. With
                // fillMaxHeight(0.3f), a 600dp column gives the field 180dp.
                SomDoctorTextField(
                    step3Model?.info ?: "",
                    { infoText -> viewModel.onInfoChanged(infoText) },
                    Modifier
                        .multiLineTextFieldModifier()
                        .fillMaxHeight(0.3f),
                    KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Default
                    ),
                    textStyle = loginTextFieldTextStyle,
                    shape = RoundedCornerShape(12.dp),
                    maxLines = 5,
                    hint = stringResource(R.string.third_step_info_hint)
                )
            }
            // With weight(1f) the spacer takes all leftover height and pushes the button to the
            // bottom. A tap on that empty area hides the soft keyboard and clears focus. A null
            // indication means the tap shows no ripple.
            Spacer (
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .weight(1f)
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() }) {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }
            )

            BottomButtonStep3(isButtonEnabled, doctorItem, viewModel)
        }
    }

    // This is placed after the Scaffold so the loading overlay is drawn on top of it for as long
    // as isLoading is true.
    AnimatedVisibility(visible = viewState.value.isLoading, enter = fadeIn(), exit = fadeOut()) {
        SomDoctorLoading()
    }
}

/**
 * The button is enabled only when buttonEnabled is exactly true, so both null and false disable
 * it. A click first logs the doctor's name and department, each falling back to an empty string,
 * and then starts postAppointment. The outcome comes back through the view model's state events
 * handled in BookingStep3View.
 */
@Composable
fun BottomButtonStep3(buttonEnabled: Boolean?, doctorItem: DoctorsResponse, viewModel: BookingStep3ViewModel) {
    Column {
        // contentPadding is empty, so the label's position comes only from its own alignment
        // inside the 56dp-high button.
        Button(
            onClick = {
                viewModel.logNextClick(doctorItem.name ?: "", doctorItem._departmentTitle ?: "")
                viewModel.postAppointment()
                      },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp)
                .height(56.dp),
            enabled = buttonEnabled == true,
            shape = RoundedCornerShape(17.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.blue),
                disabledBackgroundColor = colorResource(id = R.color.blue).copy(alpha = 0.4f)
            ),
            contentPadding = PaddingValues()
        ) {
            SomDoctorText(
                fontSize = 16.sp,
                text = stringResource(R.string.next),
                textAlign = TextAlign.Center
            )
        }
    }

}

/**
 * Emits the title and description straight into the caller's Column; the 70dp top padding
 * separates the title from the header row.
 */
@Composable
fun BodyContentStep3() {
    SomDoctorText(
        modifier = Modifier
            .padding(top = 70.dp),
        fontSize = 32.sp,
        text = stringResource(R.string.book_appointment)
    )
    SomDoctorText(
        fontSize = 14.sp,
        text = stringResource(R.string.booking_step3_decription),
        fontWeight = FontWeight.Normal,
        color = colorResource(id = R.color.doctor_spec_title_color)
    )
}

/**
 * SpaceBetween puts the back button at the start, the doctor's name and speciality in the middle,
 * and the close button at the end.
 */
@Composable
fun HeaderRowStep3(
    doctorItem: DoctorsResponse,
    navController: NavHostController
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The back button pops a single entry and returns to the previous booking step.
        Image(
            painterResource(R.drawable.ic_back_button),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .border(1.dp, Color.White, CircleShape)
                .clickable { navController.popBackStack() })

        Column(
            modifier = Modifier.padding(start = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SomDoctorText(fontSize = 14.sp, text = doctorItem.name ?: "")
            SomDoctorText(
                fontSize = 12.sp,
                text = doctorItem.speciality ?: "",
                color = colorResource(id = R.color.doctor_spec_title_color),
                fontWeight = FontWeight.Normal
            )
        }

        // The close button pops every entry above DoctorDetails. Because inclusive is false, the
        // doctor details screen itself stays and becomes the top of the stack.
        Image(
            painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .border(1.dp, Color.White, CircleShape)
                .align(Alignment.CenterVertically)
                .clickable { navController.popBackStack(Screen.DoctorDetails.route, false) })
    }



}

/**
 * This sets the shared snackbar look: the app's blue background with white text and a white
 * action.
 */
private val snackbar = @Composable { data: SnackbarData ->
    Snackbar(
        snackbarData = data,
        backgroundColor = colorResource(id = R.color.blue),
        contentColor = Color.White,
        actionColor = Color.White
    )
}

/**
 * The Scaffold calls this with its SnackbarHostState, and each message is drawn with the snackbar
 * style above.
 */
private val snackbarHost = @Composable { state: SnackbarHostState ->
    SnackbarHost(
        hostState = state,
        snackbar = snackbar
    )
}

/**
 * The AnimatedVisibilityScope receiver lets this lambda be passed directly as AnimatedVisibility
 * content.
 */
private val loadingBar: @Composable AnimatedVisibilityScope.() -> Unit = {
    ShowLoadingBar()
}

/**
 * The RowScope receiver gives this lambda the shape of a Button content block: a semibold white
 * label, then the next arrow set 15dp after it.
 */
private val nextIcon: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.next),
        color = Color.White,
        fontSize = 16.sp,
        style = MaterialTheme.typography.button,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik
    )
    Icon(
        painter = painterResource(id = R.drawable.ic_next),
        tint = Color.White,
        contentDescription = null,
        modifier = Modifier
            .padding(start = 15.dp)
    )
}
