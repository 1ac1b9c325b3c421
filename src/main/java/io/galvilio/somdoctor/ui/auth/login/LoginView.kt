/*
 * Draws the phone-number-and-password login screen and connects it to a LoginViewModel supplied by
 * Koin. Each edit goes to the view model through onNumberChange or onPasswordChange, and the
 * values come back through the loginModel flow, so the fields show only what the view model holds.
 * The isLoginEnabled flow turns the login button on or off. The stateStream carries the loading
 * flag and two one-shot events, one for success and one for failure; each event is handled once in
 * an EventEffect and then reported back to the view model as consumed. The caller's three lambdas
 * handle back, forgot-password and registration navigation, but a successful login starts
 * MainActivity directly.
 */
package io.galvilio.somdoctor.ui.auth.login

import android.app.Activity
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import de.palm.composestateevents.EventEffect
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.ui.main.MainActivity
import io.galvilio.somdoctor.utils.componenthelpers.PrefixTransformation
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar
import io.galvilio.somdoctor.utils.composables.SomDoctorButton
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.composables.dontHaveAccountRegisterText
import io.galvilio.somdoctor.utils.composables.loginTextFieldModifier
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import org.koin.androidx.compose.koinViewModel

/**
 * The caller supplies only the three navigation callbacks; all other state comes from the view
 * model, so the composable can be placed without passing any login data.
 */
@Composable
fun LoginView(
    navigateForgotPassword: () -> Unit,
    navigateToRegistration: () -> Unit,
    navigateBack: () -> Unit
) {
    // The composable must be hosted in an Activity context, because this cast fails for any other
    // Context, and the activity is needed for the window changes and for starting MainActivity.
    val activity = LocalContext.current as Activity
    // Passing true makes the content fit within the system bars, so the status bar drawn next
    // stays visible instead of sitting over the form.
    WindowCompat.setDecorFitsSystemWindows(activity.window, true)
    // The status bar gets the same ice_blue colour as the form background below, so the bar and
    // the screen read as one surface.
    activity.window.statusBarColor = activity.resources.getColor(R.color.ice_blue)
    // This can be null when no software keyboard controller is available, so every hide call below
    // goes through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // koinViewModel resolves the view model from Koin, scoped to the current ViewModelStoreOwner,
    // so recompositions reuse the same instance.
    val viewModel: LoginViewModel = koinViewModel()
    val scaffoldState = rememberScaffoldState()
    // The model can be null, as the safe calls on the fields show; in that case both text fields
    // fall back to an empty string.
    val loginModel by viewModel.loginModel.collectAsState()
    // With an initial value of false, the login button stays disabled until the flow emits for the
    // first time.
    val isLoginEnabled by viewModel.isLoginEnabled.collectAsState(initial = false)
    // The view state supplies isLoading for the overlay at the end and the two login events
    // handled just below.
    val viewState by viewModel.stateStream.collectAsStateLifecycleAware()

    // On successful login open the main screen as a fresh task and close this one
    EventEffect(
        event = viewState.loginSucceededEvent,
        onConsumed = viewModel::onLoginSucceededEvent
    ) {
        // NEW_TASK together with CLEAR_TASK clears the current task before MainActivity starts, so
        // pressing back from the main screen cannot return to login.
        activity.startActivity(Intent(activity, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        // Finishing the activity also ends this screen's composition, so no further events from
        // this view model are handled.
        activity.finish()
    }

    // A failed login carries a String message, which appears as the snackbar text; showSnackbar
    // suspends inside the effect until the snackbar is dismissed.
    EventEffect(
        event = viewState.loginFailedEvent,
        onConsumed = viewModel::onLoginFailedEvent
    ) {
        // This uses the host state of scaffoldState, which is the same host handed to the Scaffold
        // below, so the message appears in the red snackbar defined there.
        scaffoldState.snackbarHostState.showSnackbar(
            message = it
        )
    }

    // The second rememberScaffoldState wraps the existing snackbarHostState, so snackbars started
    // through scaffoldState appear in this Scaffold's host.
    Scaffold(
        scaffoldState = rememberScaffoldState(
            snackbarHostState = scaffoldState.snackbarHostState
        ),
        snackbarHost = {
            SnackbarHost(
                hostState = it,
                snackbar = {
                    Snackbar(
                        snackbarData = it,
                        backgroundColor = colorResource(id = R.color.red_light)
                    )
                }
            )
        },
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
                // The upper group holds the back button, title, both fields, the forgot-password
                // link and the login button, while the registration prompt sits in a separate
                // column after it.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The back arrow is drawn by the paint modifier at 32 by 32 dp, so the
                    // button's content slot is left empty.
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

                    // This is the screen title, placed 20 dp below the back button.
                    SomDoctorText(
                        modifier = Modifier
                            .padding(
                                top = 20.dp
                            ),
                        fontSize = 32.sp,
                        text = stringResource(id = R.string.login)
                    )

                    // The "+" is supplied as a visual transformation, so it is shown in front of
                    // the number but is not part of the value sent to onNumberChange; the Done key
                    // only hides the keyboard and does not submit the form.
                    SomDoctorTextField(
                        value = loginModel?.number.orEmpty(),
                        onValueChange = viewModel::onNumberChange,
                        modifier = loginTextFieldModifier(Modifier),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.None,
                            autoCorrect = false,
                            keyboardType = KeyboardType.Number
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardController?.hide()
                            }
                        ),
                        textStyle = loginTextFieldTextStyle,
                        shape = RoundedCornerShape(12.dp),
                        visualTransformation = PrefixTransformation(prefix = "+"),
                        hint = stringResource(id = R.string.login_number_hint)
                    )

                    // PasswordVisualTransformation masks the characters on screen, while
                    // onPasswordChange still receives the plain text.
                    SomDoctorTextField(
                        value = loginModel?.password.orEmpty(),
                        onValueChange = viewModel::onPasswordChange,
                        modifier = loginTextFieldModifier(Modifier),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.None,
                            autoCorrect = false,
                            keyboardType = KeyboardType.Password
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardController?.hide()
                            }
                        ),
                        textStyle = loginTextFieldTextStyle,
                        shape = RoundedCornerShape(12.dp),
                        visualTransformation = PasswordVisualTransformation(),
                        hint = stringResource(id = R.string.password)
                    )

                    // The link is aligned to the end edge, and a tap calls
                    // viewModel.logForgotPassEvent before handing navigation to the caller.
                    SomDoctorText(
                        modifier = Modifier
                            .padding(
                                start = 0.dp,
                                top = 15.dp,
                                end = 0.dp,
                                bottom = 0.dp
                            )
                            .align(Alignment.End)
                            .clickable(onClick = {
                                viewModel.logForgotPassEvent()
                                navigateForgotPassword.invoke()
                            }),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        text = stringResource(id = R.string.forgot_password)
                    )

                    // The Elvis fallback turns a null emission into a disabled button; a click
                    // hides the keyboard and then asks the view model to log in, and the result
                    // comes back only through the success and failure events.
                    SomDoctorButton(
                        enabled = isLoginEnabled ?: false,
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
                        text = stringResource(id = R.string.log_in),
                        textColor = Color.White,
                        onClick = {
                            keyboardController?.hide()
                            viewModel.onLoginClick()
                        }
                    )
                }

                // The clickable modifier covers this whole padded column, not just the text, so a
                // tap anywhere in it opens registration.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .padding(
                            top = 15.dp,
                            bottom = 30.dp
                        ).clickable(onClick = navigateToRegistration)
                ) {
                    // The text from dontHaveAccountRegisterText fills the full width and is
                    // centred.
                    Text(
                        text = dontHaveAccountRegisterText(),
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
                exit = fadeOut()
            ) {
                // ShowLoadingBar absorbs taps, so the form underneath cannot be used while
                // loading. Its 0.1 alpha black gives a light dimming over the whole screen.
                ShowLoadingBar()
            }
        }
    )
}
