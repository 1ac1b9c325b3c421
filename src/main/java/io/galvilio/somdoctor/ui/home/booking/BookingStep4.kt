/*
 * Shows the last booking step, where the user types a number to pay with and starts the payment
 * for an appointment with the chosen doctor. BookingStep4View gets a view model from Koin,
 * collects its form state, its button-enabled flow and its event stream, and sends each edit, tap
 * and back press back to it. The view model replies through one-shot events: success opens the
 * successful-booking screen, failure shows a snackbar, and a navigate-back event pops the back
 * stack. The header, body and bottom button only receive data and callbacks, and a loading overlay
 * fades in while the state says it is loading.
 */
package io.galvilio.somdoctor.ui.home.booking

import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import de.palm.composestateevents.EventEffect
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.BookAppointmentResponse
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.componenthelpers.PrefixTransformation
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.composables.loginTextFieldModifier
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun BookingStep4View(
    navController: NavHostController,
    appointment: BookAppointmentResponse, doctorItem: DoctorsResponse?
) {
    // Koin hands these to the view model's definition as parameters. The order (appointment, then
    // doctorItem) has to match the order that definition reads them in.
    val bookingViewModel: BookingStep4ViewModel = koinViewModel {
        parametersOf(
            appointment,doctorItem
        )
    }
    // The model can be null, so the field below falls back to an empty string until the view model
    // holds a value.
    val bookingState = bookingViewModel.bookingStep4Model.collectAsState()
    // Starts at false, so the pay button stays disabled until the flow's first emission.
    val isButtonEnabled = bookingViewModel.isStep4ButtonEnabled.collectAsState(false)
    val scaffoldState = rememberScaffoldState()
    val localKeyboardController = LocalSoftwareKeyboardController.current
    val localFocusManager = LocalFocusManager.current
    // This event state drives the three EventEffects below and the loading overlay at the end.
    val state = bookingViewModel.stateStream.collectAsStateLifecycleAware()

    // EventEffect runs its block when the event is triggered and calls onConsumed so the view
    // model can reset it; without the reset, the navigation could fire again on a later
    // recomposition.
    EventEffect(
        event = state.value.paidSuccessfully,
        onConsumed = bookingViewModel::onSuccessfullPaymentEvent
    ) {
        navController.navigate(Screen.SuccessfullBooking.route)
    }

    // The failure event carries the message to show. It goes to the same snackbarHostState that
    // the Scaffold below is given, so the snackbar appears in that Scaffold.
    EventEffect(
        event = state.value.paymentFailed,
        onConsumed = bookingViewModel::onPaymentFailedEvent,
    ) { message ->
        scaffoldState.snackbarHostState.showSnackbar(message = message)
    }

    // true comes from the close button and pops everything above the doctor details screen,
    // leaving that screen on top; false comes from the back arrow or the system back and pops only
    // this screen.
    EventEffect(
        event = state.value.onNavigateBack,
        onConsumed = bookingViewModel::onNavigateBackEvent,
    ) { popBack ->
        if (popBack) {
            navController.popBackStack(Screen.DoctorDetails.route, false)
        } else {
            navController.popBackStack()
        }
    }

    // The system back key goes through the view model like the header's back arrow (isCancelAction
    // = false), so the view model decides how to leave the screen through the onNavigateBack
    // event.
    BackHandler {
        bookingViewModel.onBackPressed(isCancelAction = false)
    }

    // The inner rememberScaffoldState reuses the outer snackbarHostState; a new host state here
    // would leave the failure snackbar with nowhere to show.
    Scaffold(
        modifier = Modifier
            .padding(start = 17.dp, top = 17.dp, end = 17.dp)
            .fillMaxSize(),
        scaffoldState = rememberScaffoldState(
            snackbarHostState = scaffoldState.snackbarHostState
        ),
        snackbarHost = snackbarHost,
        backgroundColor = colorResource(R.color.ice_blue)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues = paddingValues),
        ) {
            Column(
                modifier =  Modifier,
            ) {
                // fromCloseButton is true for the close icon and false for the back arrow, and it
                // becomes the popBack value of the navigation event above.
                HeaderRowStep4(
                    doctorItem = doctorItem,

                ) { fromCloseButton ->
                    bookingViewModel.onBackPressed(fromCloseButton)
                }
                BodyContentStep4()

                // Each edit goes straight to the view model, which owns the value and works out
                // isStep4ButtonEnabled. The "+" is shown through the field's visualTransformation.
                SomDoctorTextField(
                    value = bookingState.value?.numberForPayment ?: "",
                    onValueChange = bookingViewModel::onNumberForPaymentChanged,
                    modifier = Modifier.loginTextFieldModifier(),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    textStyle = loginTextFieldTextStyle,
                    shape = RoundedCornerShape(size = 12.dp),
                    visualTransformation = PrefixTransformation("+"),
                    hint = stringResource(R.string.number_hint)
                )
            }

            // The weighted spacer takes up all leftover height, which pushes the pay button to the
            // bottom. Tapping this empty area hides the keyboard and clears focus, and indication
            // = null means the tap draws no ripple.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .weight(1f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = fun() {
                            localKeyboardController?.hide()
                            localFocusManager.clearFocus()
                        }
                    )
            )

            BottomButtonStep4(
                isButtonEnabled.value,
                doctorItem,
                bookingViewModel::makePayment
            )
        }
    }
    // Fades the loading bar in and out as state.value.isLoading changes, and it is independent of
    // the Scaffold's content.
    AnimatedVisibility(
        visible = state.value.isLoading,
        enter = fadeIn(),
        exit = fadeOut(),
        content = loadingBar
    )
}

/**
 * Full-width pay button. isButtonEnabled is nullable, and the button is enabled only when it is
 * exactly true, so null counts as disabled. When disabled it keeps the same blue at 40% alpha, and
 * tapping it calls makePayment.
 */
@Composable
fun BottomButtonStep4(
    isButtonEnabled: Boolean?,
    doctorItem: DoctorsResponse?,
    makePayment: () -> Unit,
) {
    Column {
        // Zero content padding lets the label center in the full 56dp height instead of being
        // pushed in by the default button padding.
        val contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
        val containerColor = colorResource(R.color.blue)
        Button(
            onClick = makePayment,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 0.dp,
                    vertical = 20.dp
                )
                .height(56.dp),
            enabled = isButtonEnabled == true,
            shape = RoundedCornerShape(17.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = containerColor,
                disabledBackgroundColor = containerColor.copy(alpha = 0.4f)
            ),
            contentPadding = contentPadding
        ) {
            // The doctor's fee is turned into a string and put into the pay_amount_dynamic
            // resource as its format argument.
            Text(
                text = stringResource(id = R.string.pay_amount_dynamic, doctorItem?.fee.toString()),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = rubik,
                style = MaterialTheme.typography.button
            )
        }
    }
}

/**
 * Emits the title and the description with no container of its own, so both stack inside the
 * caller's Column; the 70dp top padding sets the gap below the header.
 */
@Composable
fun BodyContentStep4() {
    SomDoctorText(
        text = stringResource(id = R.string.book_appointment),
        fontSize = 32.sp,
        modifier = Modifier.padding(top = 70.dp),
    )

    SomDoctorText(
        text = stringResource(id = R.string.booking_step4_decription),
        color = colorResource(id = R.color.doctor_spec_title_color),
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp
    )
}

/**
 * Lays out a back arrow on the left, the doctor's name and speciality in the middle, and a close
 * icon on the right, spaced with SpaceBetween. The back arrow reports false and the close icon
 * reports true through onNavigateBack. The "back" and "close" test tags let UI tests find the two
 * icons.
 */
@Composable
fun HeaderRowStep4(
    doctorItem: DoctorsResponse?,
    onNavigateBack: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_back_button),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .border(
                    width = 1.dp,
                    color = Color.White,
                    shape = CircleShape
                )
                .testTag("back")
                .clickable {
                    onNavigateBack(false)
                }
        )

        Column(
            modifier = Modifier.padding(
                start = 8.dp
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null doctor shows empty name and speciality lines instead of failing.
            SomDoctorText(
                text = doctorItem?.name ?: "",
                fontSize = 14.sp,
            )

            SomDoctorText(
                text = doctorItem?.speciality ?: "",
                fontSize = 12.sp,
                color = colorResource(id = R.color.doctor_spec_title_color),
                fontWeight = FontWeight.Normal
            )
        }

        // The row aligns its children to the top, but this icon overrides that and centers
        // vertically against the two-line doctor column.
        Image(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(32.dp)
                .clip(CircleShape)
                .border(
                    width = 1.dp,
                    color = Color.White,
                    shape = CircleShape
                )
                .testTag("close")
                .clickable {
                    onNavigateBack(true)
                }
        )
    }
}

/**
 * Gives snackbars the app's blue background with white text and action colors; snackbarHost below
 * uses it.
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
 * Passed to the Scaffold as its snackbarHost, so every snackbar on this screen uses the styling
 * above.
 */
private val snackbarHost = @Composable { state: SnackbarHostState ->
    SnackbarHost(
        hostState = state,
        snackbar = snackbar
    )
}

/**
 * The AnimatedVisibilityScope receiver matches the type of AnimatedVisibility's content parameter,
 * so this lambda can be passed there directly.
 */
private val loadingBar: @Composable AnimatedVisibilityScope.() -> Unit = {
    ShowLoadingBar()
}
