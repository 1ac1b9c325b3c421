/*
 * Draws a scrollable welcome screen with a logo, a header, body text and two buttons whose clicks
 * are handed to the caller's sign-in and sign-up lambdas. On entering composition it resolves an
 * analytics logger from Koin's global root scope and records a screen-opened event. Pressing back
 * closes the hosting activity instead of going to an earlier screen. Colours, strings, the
 * drawable and the rubik font family all come from app resources.
 */
package io.galvilio.somdoctor.ui.auth

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.analyticlogger.AmplitudeLogger
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext

/**
 * The opt-in covers the internal scope-registry access used to reach Koin's root scope below.
 */
@OptIn(KoinInternalApi::class)
@Composable
fun WelcomeView(
    navigateToLogin: () -> Unit,
    navigateToRegistration: () -> Unit
) {
    // The composable must be hosted in an Activity context, since the cast throws
    // ClassCastException for any other context type.
    val activity = (LocalContext.current as Activity)
    // Koin must already be started before this screen composes, because GlobalContext.get() has no
    // application to return otherwise.
    val scope = GlobalContext.get().scopeRegistry.rootScope
    // remember keeps the resolved logger across recompositions, so the scope lookup result is used
    // only once per entry into composition.
    val amplitudeLogger = remember { scope.get<AmplitudeLogger>() }
    // Logged once each time the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) { amplitudeLogger.logAmplitudeEvent("welcome_screen_opened") }

    // While this screen is in composition, back presses are intercepted here and end the whole
    // activity rather than popping navigation.
    BackHandler {
        activity.finish()
    }

    Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        // Vertical scrolling keeps both buttons reachable on screens too short for the logo, text
        // and buttons together.
        Column(
            modifier = Modifier
                .background(colorResource(R.color.ice_blue))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Only this logo group is centred, because the child's align(CenterHorizontally)
            // overrides the outer column's Start alignment.
            Column(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_new_welcome_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 100.dp)
                )
            }
            // The text and buttons stay start-aligned, sitting 31dp below the logo with 25dp of
            // space at the bottom of the content.
            Column(
                modifier = Modifier.padding(top = 31.dp, bottom = 25.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(R.string.welcome_header),
                    modifier = Modifier.padding(start = 20.dp, bottom = 15.dp),
                    color = colorResource(R.color.black_text),
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = rubik,
                    lineHeight = 47.sp
                )
                Text(
                    text = stringResource(R.string.welcome_body),
                    modifier = Modifier.padding(start = 20.dp, end = 27.dp, bottom = 30.dp),
                    color = colorResource(R.color.black_text),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = rubik,
                )
                // Modifier order matters here: fillMaxWidth takes the full width first, and the
                // 17dp side padding then comes out of it, so on a 360dp-wide screen the button is
                // drawn 326dp wide and 56dp tall. Zero content padding removes the default button
                // insets, so the label is centred in the whole 56dp height.
                Button(
                    onClick = { navigateToLogin.invoke() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 17.dp, end = 17.dp)
                        .height(56.dp),
                    enabled = true,
                    shape = RoundedCornerShape(17.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.blue)
                    ),
                    contentPadding = PaddingValues(
                        horizontal = 0.dp,
                        vertical = 0.dp,
                    )
                ) {
                    Text(
                        text = stringResource(R.string.welcome_sign_in_button),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontFamily = rubik,
                        lineHeight = 21.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                // This button is styled like the sign-in button, except for a 12dp top padding
                // applied before the height. Its layout slot is therefore 68dp tall while the
                // visible button stays 56dp.
                Button(
                    onClick = { navigateToRegistration.invoke() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 17.dp, end = 17.dp, top = 12.dp)
                        .height(56.dp),
                    enabled = true,
                    shape = RoundedCornerShape(17.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.blue),
                    ),
                    contentPadding = PaddingValues(
                        horizontal = 0.dp,
                        vertical = 0.dp,
                    )
                ) {
                    Text(
                        text = stringResource(R.string.welcome_sign_up_button),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontFamily = rubik,
                        lineHeight = 21.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

            }
        }
    }
}

/**
 * The preview passes empty lambdas, so both buttons render but do nothing when clicked.
 */
@Preview
@Composable
fun WelcomePreview() {
    WelcomeView(
        navigateToLogin = {},
        navigateToRegistration = {}
    )
}
