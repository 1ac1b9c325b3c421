/*
 * Renders a full-screen help page for a forgotten password, with a back button, a title, an
 * illustration and some explanatory text at the top, and a single call button below them.
 * ForgotPasswordView takes only a navigateBack callback, which the back button invokes, so the
 * caller owns navigation. The call button passes a fixed phone number string to the createCall
 * extension on the hosting Activity. Before drawing, the function adjusts the Activity window so
 * the content is laid out inside the system bars and the status bar takes the same ice_blue colour
 * as the page.
 */
package io.galvilio.somdoctor.ui.auth.forgotpass

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.extensions.createCall

/**
 * The composition must be hosted by an Activity, because LocalContext is cast to Activity, and any
 * other context type makes that cast throw ClassCastException.
 */
@Composable
fun ForgotPasswordView(navigateBack: () -> Unit) {
    val activity = LocalContext.current as Activity
    // Passing true keeps the content inside the status and navigation bars rather than drawing
    // behind them.
    WindowCompat.setDecorFitsSystemWindows(activity.window, true)
    activity.window.statusBarColor = activity.resources.getColor(R.color.ice_blue)

    // The outer column sets no bottom padding, so the 50dp gap at the bottom of the page comes
    // from the second inner column, and verticalScroll lets the whole page scroll when it is
    // taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(colorResource(R.color.ice_blue))
            .padding(
                start = 17.dp,
                top = 17.dp,
                end = 17.dp
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The content lambda is empty, and the back arrow is drawn by the paint modifier
            // instead, so the drawable is scaled into the 32 by 32 dp tap target.
            IconButton(
                onClick = navigateBack,
                modifier = Modifier
                    .height(32.dp)
                    .width(32.dp)
                    .paint(painter = painterResource(id = R.drawable.ic_back_button)),
                content = {}
            )
            Text(
                modifier = Modifier.padding(top = 20.dp),
                text = stringResource(R.string.forgot_password),
                color = Color.Black,
                fontSize = 32.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = rubik
            )
            // A null contentDescription makes accessibility services skip this image, and align
            // centres it even though the parent column aligns to Start.
            Icon(
                modifier = Modifier
                    .padding(top = 172.dp)
                    .align(Alignment.CenterHorizontally),
                painter = painterResource(R.drawable.ic_forgot_pass),
                contentDescription = null
            )
            Text(
                modifier = Modifier
                    .padding(start = 14.dp, top = 34.dp, end = 14.dp)
                    .align(Alignment.CenterHorizontally),
                text = stringResource(R.string.forgot_pass_description),
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = rubik,
                textAlign = TextAlign.Center
            )
        }

        // The 15dp top padding here and the button's own 52dp top padding add up to a 67dp gap
        // between the description text and the button.
        Column(
            modifier = Modifier
                .padding(top = 15.dp, bottom = 50.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The empty contentPadding lets the label centre within the full 56dp height, and each
            // tap hands the fixed number to createCall on the Activity.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 52.dp)
                    .height(56.dp),
                enabled = true,
                shape = RoundedCornerShape(17.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.blue),
                    disabledBackgroundColor = colorResource(R.color.blue).copy(alpha = 0.4f)
                ),
                contentPadding = PaddingValues(),
                onClick = {
                    activity.createCall("+15550100000")
                },
            ) {
                // The label is white on the blue button background.
                Text(
                    text = stringResource(R.string.call),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = rubik
                )
            }
        }
    }
}
