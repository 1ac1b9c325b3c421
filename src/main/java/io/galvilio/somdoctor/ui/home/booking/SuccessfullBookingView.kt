/*
 * Shows the confirmation screen after a booking is sent and offers a way back to the main screen.
 * SuccessfullBookingView splits the screen height into two equal halves: the top half holds a
 * success icon and the bottom half holds BottomPart. BottomPart gets the host Activity from
 * SuccessfullBookingView so its button can restart MainActivity and close the current screen.
 */
package io.galvilio.somdoctor.ui.home.booking

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.ui.main.MainActivity
import io.galvilio.somdoctor.utils.composables.SomDoctorText

/**
 * Row-scoped content for a button slot that renders the localized done label in white, 16sp,
 * semibold Rubik.
 */
private val doneButton: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.done),
        color = Color.White,
        fontSize = 16.sp,
        style = MaterialTheme.typography.button,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik
    )
}

@Composable
fun SuccessfullBookingView() {
    // The local context is cast to Activity, so this screen must be hosted directly in an
    // Activity; a wrapped or non-Activity context makes the cast throw ClassCastException.
    val activity = LocalContext.current as Activity

    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        backgroundColor = colorResource(id = R.color.ice_blue)
    ) { paddings ->
        Column(
            modifier = Modifier
                .padding(paddings)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The two inner columns both use weight 1F, so each gets half of the height left after
            // the scaffold padding. Each column is only as wide as its content and is centered by
            // the outer column.
            Column(
                modifier = Modifier.weight(1F),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // The weighted spacer takes all free space in the top half, pushing the icon down
                // to sit just above the vertical middle.
                Spacer(modifier = Modifier.weight(1F))
                Icon(
                    painter = painterResource(id = R.drawable.ic_success),
                    contentDescription = null,
                    tint = colorResource(id = R.color.blue)
                )
            }

            // Arrangement.Bottom stacks the texts and the button at the bottom of the lower half
            // instead of at its top.
            Column(
                modifier = Modifier.weight(1F),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                BottomPart(activity)
            }
        }
    }
}

@Composable
fun BottomPart(activity: Activity) {
    // With maxLines set to Int.MAX_VALUE the headline wraps over as many lines as it needs instead
    // of being cut off.
    SomDoctorText(
        modifier = Modifier.padding(horizontal = 40.dp),
        fontSize = 25.sp,
        maxLines = Int.MAX_VALUE,
        textAlign = TextAlign.Center,
        text = stringResource(R.string.booking_sent)
    )

    // The 33dp bottom padding combines with the button's 30dp top padding to set the gap between
    // the description and the button.
    SomDoctorText(
        modifier = Modifier.padding(start = 30.dp, top = 10.dp, end = 30.dp, bottom = 33.dp),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        maxLines = Int.MAX_VALUE,
        textAlign = TextAlign.Center,
        text = stringResource(R.string.booking_sent_description)
    )

    // The padding calls add together, so the button is inset 34dp on each side. Because
    // height(56.dp) comes after the padding, the visible button is 56dp tall with 30dp of space
    // above and below it. The empty contentPadding removes the default inner inset, so the label
    // stays centered in that height.
    Button(
        onClick = {
            // Start MainActivity as a fresh task, dropping the booking flow from the back stack
            val intent = Intent(activity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.finish()
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 30.dp, horizontal = 17.dp)
            .padding(start = 17.dp, end = 17.dp)
            .height(56.dp),
        enabled = true,
        shape = RoundedCornerShape(17.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.blue),
            disabledBackgroundColor = colorResource(R.color.blue).copy(0.4f)
        ),
        contentPadding = PaddingValues()
    ) {
        SomDoctorText(
            color = colorResource(R.color.white),
            fontSize = 13.sp,
            text = stringResource(R.string.to_main)
        )
    }

}
