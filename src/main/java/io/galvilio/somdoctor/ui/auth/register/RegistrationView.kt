/*
 * Draws the registration form and forwards every edit to RegistrationViewModel, which holds the
 * typed values in registrationModel and decides through isRegisterEnabled whether the button is
 * active. Tapping Register hides the keyboard and calls onRegisterClick. The outcome returns as
 * one-shot events in stateStream, which the two EventEffects handle: success restarts into
 * MainActivity, and failure shows the message in a snackbar. The gender field is read-only and
 * filled from a menu of two string resources, and a fading loading bar covers the form while the
 * view state reports loading.
 */
package io.galvilio.somdoctor.ui.auth.register

import android.app.Activity
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import de.palm.composestateevents.EventEffect
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.ui.main.MainActivity
import io.galvilio.somdoctor.utils.componenthelpers.PrefixTransformation
import io.galvilio.somdoctor.utils.composables.SomDoctorButton
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.composables.loginTextFieldModifier
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import org.koin.androidx.compose.koinViewModel

/**
 * navigateBack is wired to the back icon and navigateToLogin to the log-in link at the bottom. The
 * view model comes from Koin and is scoped to the hosting owner, so the typed values survive
 * recomposition and configuration changes.
 */
@Composable
fun RegistrationView(
    navigateBack: () -> Unit,
    navigateToLogin: () -> Unit
) {
    // Requires the composition's context to be the Activity itself, since its window, resources,
    // startActivity and finish are used below; any other context fails this cast.
    val activity = LocalContext.current as Activity
    // With decorFitsSystemWindows true, the content is laid out inside the system bars, so the
    // form does not draw under the status bar.
    WindowCompat.setDecorFitsSystemWindows(activity.window, true)
    // The status bar takes the form's ice_blue background, so the top of the screen reads as one
    // colour.
    activity.window.statusBarColor = activity.resources.getColor(R.color.ice_blue)
    val keyboardController = LocalSoftwareKeyboardController.current
    // Resolves the RegistrationViewModel definition, which is built from five get() values and no
    // screen parameters.
    val viewModel: RegistrationViewModel = koinViewModel()
    val scaffoldState = rememberScaffoldState()
    // collectAsState without an initial value works only on a StateFlow, whose current value is
    // drawn at once. That value can be null, so each field below reads it with ?. and orEmpty and
    // shows "" until it exists.
    val registrationModel by viewModel.registrationModel.collectAsState()
    // Starts as false until the flow first emits, so the button is disabled on the first draw; the
    // ?: false at the button also turns a null emission into disabled.
    val isRegisterEnabled by viewModel.isRegisterEnabled.collectAsState(initial = false)
    // viewState supplies isLoading for the loader and the success and failure events the
    // EventEffects below consume.
    val viewState by viewModel.stateStream.collectAsStateLifecycleAware()
    // Whether the gender menu is open is local UI state, not kept in the view model, so it resets
    // to closed whenever this composable leaves the composition.
    var genderExpanded by remember { mutableStateOf(false) }
    // The labels are resolved from resources on each composition. The chosen localized label
    // itself, not an index, is passed to onGenderChanged, so the gender text sent depends on the
    // device language.
    val genderItems = listOf(
        stringResource(R.string.gender_option1),
        stringResource(R.string.gender_option2)
    )

    // As after login: the main screen opens as a fresh task and this one closes.
    EventEffect(
        event = viewState.registrationSucceededEvent,
        onConsumed = viewModel::onRegistrationSucceededEvent
    ) {
        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so Back from the
        // main screen leaves the app instead of returning to registration or login.
        activity.startActivity(Intent(activity, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        activity.finish()
    }

    // The failure event carries the message text as its content; onConsumed hands the event back
    // to the view model so one failure is handled once rather than on every recomposition.
    EventEffect(
        event = viewState.registrationFailedEvent,
        onConsumed = viewModel::onRegistrationFailedEvent
    ) {
        // showSnackbar suspends until the message is dismissed or times out, and it shows through
        // the host that the Scaffold below draws with RegistrationViewComposables.snackbarHost.
        scaffoldState.snackbarHostState.showSnackbar(
            message = it
        )
    }

    // A second ScaffoldState is built around the same snackbarHostState, so messages queued
    // through scaffoldState above still appear in this Scaffold.
    Scaffold(
        scaffoldState = rememberScaffoldState(
            snackbarHostState = scaffoldState.snackbarHostState
        ),
        snackbarHost = RegistrationViewComposables.snackbarHost,
        modifier = Modifier
            .fillMaxSize(),
        content = {
            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .background(colorResource(id = R.color.ice_blue))
                    .padding(
                        start = 17.dp,
                        top = 17.dp,
                        end = 17.dp,
                        bottom = 0.dp
                    )
            ) {
                // Upper block: back button, title, the six inputs and Register; the log-in link
                // follows in a separate column.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The back arrow is drawn by the paint modifier on a 32 dp button, so the
                    // content lambda stays empty; a tap calls navigateBack.
                    IconButton(
                        onClick = navigateBack,
                        modifier = Modifier
                            .height(32.dp)
                            .width(32.dp)
                            .paint(
                                painterResource(id = R.drawable.ic_back_button)
                            )
                    ) {

                    }

                    SomDoctorText(
                        modifier = Modifier
                            .padding(
                                top = 20.dp
                            ),
                        fontSize = 32.sp,
                        text = stringResource(id = R.string.registration)
                    )

                    // Each field shows the model's value or "" and sends every keystroke to its
                    // own view-model handler; both name fields ask the keyboard to capitalize each
                    // word.
                    RegistrationTextField(
                        registrationModel?.name.orEmpty(),
                        viewModel::onNameChanged,
                        stringResource(id = R.string.firstname_hint),
                        KeyboardType.Text,
                        KeyboardCapitalization.Words
                    )

                    RegistrationTextField(
                        registrationModel?.surName.orEmpty(),
                        viewModel::onSurNameChanged,
                        stringResource(id = R.string.lastname_hint),
                        KeyboardType.Text,
                        KeyboardCapitalization.Words
                    )

                    // The field is disabled so taps reach its clickable and open the options;
                    // the gender can only be picked from the menu.
                    Box {
                        SomDoctorTextField(
                            value = registrationModel?.gender.orEmpty(),
                            onValueChange = {},
                            modifier = loginTextFieldModifier(Modifier)
                                .clickable { genderExpanded = true },
                            hint = stringResource(id = R.string.gender),
                            enabled = false,
                            readOnly = true,
                            trailingIcon = RegistrationViewComposables.dropdownIcon
                        )

                        // The menu is anchored to the Box, so it opens at the gender field;
                        // tapping outside only closes it and leaves the gender unchanged.
                        DropdownMenu(
                            expanded = genderExpanded,
                            onDismissRequest = { genderExpanded = false },
                            modifier = Modifier.background(Color.White)
                        ) {
                            // One click both sends the label to the view model and closes the
                            // menu.
                            genderItems.forEach { label ->
                                DropdownMenuItem(
                                    onClick = {
                                        viewModel.onGenderChanged(label)
                                        genderExpanded = false
                                    }
                                ) {
                                    SomDoctorText(
                                        text = label,
                                        fontSize = 16.sp
                                    )
                                }
                            }
                        }
                    }

                    // Requests a numeric keyboard. Because a VisualTransformation only changes
                    // what is displayed, the + prefix never reaches the model: typing 252 shows
                    // +252 while onNumberChanged receives 252.
                    RegistrationTextField(
                        registrationModel?.number.orEmpty(),
                        viewModel::onNumberChanged,
                        stringResource(id = R.string.login_number_hint),
                        KeyboardType.Number,
                        visualTransformation = PrefixTransformation(prefix = "+")
                    )

                    // PasswordVisualTransformation masks only the display; the plain text still
                    // reaches onPasswordChanged.
                    RegistrationTextField(
                        registrationModel?.password.orEmpty(),
                        viewModel::onPasswordChanged,
                        stringResource(id = R.string.password),
                        KeyboardType.Password,
                        visualTransformation = PasswordVisualTransformation()
                    )

                    // The repeat is kept as its own passwordAgain value, separate from password.
                    RegistrationTextField(
                        registrationModel?.passwordAgain.orEmpty(),
                        viewModel::onPasswordAgainChanged,
                        stringResource(id = R.string.password_again),
                        KeyboardType.Password,
                        visualTransformation = PasswordVisualTransformation()
                    )

                    // Active only once isRegisterEnabled has emitted true. The keyboard is hidden
                    // before onRegisterClick so it does not cover the loader or snackbar that
                    // follow.
                    SomDoctorButton(
                        enabled = isRegisterEnabled ?: false,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 0.dp,
                                top = 52.dp,
                                end = 0.dp,
                                bottom = 0.dp
                            )
                            .height(56.dp),
                        shape = RoundedCornerShape(17.dp),
                        backgroundColor = colorResource(id = R.color.blue),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        text = stringResource(id = R.string.registration),
                        textColor = Color.White,
                        onClick = {
                            keyboardController?.hide()
                            viewModel.onRegisterClick()
                        }
                    )
                }

                // clickable comes after padding, so the 15 dp top and 30 dp bottom margins are not
                // part of the tap target; only the link text's area calls navigateToLogin.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .padding(
                            top = 15.dp,
                            bottom = 30.dp
                        ).clickable(onClick = navigateToLogin)
                ) {
                    SomDoctorText(
                        text = stringResource(id = R.string.log_in),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorResource(id = R.color.blue),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally)
                    )
                }
            }

            AnimatedVisibility(
                visible = viewState.isLoading,
                enter = fadeIn(),
                exit = fadeOut(),
                content = RegistrationViewComposables.loadingBar
            )
        }
    )
}

/**
 * A field of the form in the login fields' style; Done hides the keyboard.
 */
@Composable
private fun RegistrationTextField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    keyboardType: KeyboardType,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    visualTransformation: VisualTransformation = VisualTransformation.None
) {
    // Each field takes its own keyboard controller; Done only hides the keyboard and never moves
    // focus or submits the form.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Autocorrect is off for every field, so names, numbers and passwords reach the view model
    // exactly as typed; loginTextFieldModifier gives them the login fields' look.
    SomDoctorTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = loginTextFieldModifier(Modifier),
        keyboardOptions = KeyboardOptions(
            capitalization = capitalization,
            autoCorrect = false,
            keyboardType = keyboardType
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                keyboardController?.hide()
            }
        ),
        visualTransformation = visualTransformation,
        hint = hint
    )
}
