/*
 * Renders the home dashboard as a full-screen Compose scaffold with a settings icon in the top
 * bar, a logo, a prompt, and a two-by-two grid of square service cards. Each card forwards its tap
 * to one of the callbacks the caller supplies, so all navigation happens outside this screen. The
 * private Card composable draws a rounded tile and, when disabled, ignores taps and lays a
 * translucent layer over itself. A preview shows the screen inside the app theme with no-op
 * callbacks.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.SomDoctorAppTheme
import io.galvilio.somdoctor.utils.composables.SomDoctorText

@Composable
fun DashBoardScreen(
    onOnlineHealthcare: () -> Unit,
    onHomeCareVisit: () -> Unit,
    onBookHospitalVisit: () -> Unit,
    close: () -> Unit
) {
    // The status-bar and navigation-bar paddings keep the top bar and content clear of the system
    // bars.
    Scaffold(modifier = Modifier
        .fillMaxSize()
        .statusBarsPadding()
        .navigationBarsPadding(),
        topBar = {
            Image(painter = painterResource(id = R.drawable.settings_dashboard),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 15.dp, top = 20.dp)
                    .testTag("dashboard_settings")
                    .clickable {
                        close()
                    })
        },
        backgroundColor = colorResource(id = R.color.ice_blue)) {

        // Applying the scaffold's inner padding keeps the column from being drawn under the top
        // bar.
        Column(
            Modifier
                .fillMaxSize()
                .padding(it)
                .padding(horizontal = 18.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {

            // This spacer, the one below the logo and the last one have weights 1, 1 and 0.8. So
            // of the leftover height, 1/2.8 sits above the logo, 1/2.8 sits between the logo and
            // the prompt, and 0.8/2.8 sits below the grid. The fixed 17dp spacers take no share.
            Spacer(modifier = Modifier.weight(1f))

            Image(
                painter = painterResource(id = R.drawable.som_doctor_logo_dashboard),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.7f))

            Spacer(modifier = Modifier.weight(1f))

            SomDoctorText(
                text = stringResource(id = R.string.select_services),
                fontSize = 14.sp,
                color = colorResource(id = R.color.doctor_spec_title_color)
            )

            Spacer(modifier = Modifier.height(17.dp))
            
            Row(modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center) {

                // The row weights are 0.8, 0.1 and 0.8, which total 1.7. Each card gets 0.8/1.7,
                // about 47% of the row width, and the gap gets about 6%. Because of the square
                // aspect ratio, each card's height equals that width.
                Card(
                    modifier = Modifier.weight(0.8f),
                    icon = painterResource(R.drawable.online_video_ic),
                    text = stringResource(R.string.service_online_healthcare),
                    onClick = onOnlineHealthcare
                )

                Spacer(modifier = Modifier.weight(0.1f))

                Card(
                    modifier = Modifier.weight(0.8f),
                    icon = painterResource(R.drawable.hospital_ic),
                    text = stringResource(R.string.service_book_visit),
                    onClick = onBookHospitalVisit
                )
            }

            Spacer(modifier = Modifier.height(17.dp))

            Row(modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center) {

                Card(
                    modifier = Modifier.weight(0.8f),
                    icon = painterResource(R.drawable.home_care_ic),
                    text = stringResource(R.string.service_home_care),
                    onClick = onHomeCareVisit
                )

                Spacer(modifier = Modifier.weight(0.1f))

                // This card is shown but disabled, so its empty onClick can never run.
                Card(
                    modifier = Modifier.weight(0.8f),
                    icon = painterResource(R.drawable.coming_soon_ic),
                    text = stringResource(R.string.service_coming_soon),
                    enabled = false,
                    onClick = {}
                )
            }

            Spacer(modifier = Modifier.weight(0.8f))
        }

    }
}

@Composable
private fun Card(modifier : Modifier = Modifier,
         icon : Painter,
         text : String,
         enabled: Boolean = true,
         onClick : () -> Unit) {

    // The 1:1 aspect ratio makes the card square from the width its weight gives it. The clickable
    // modifier, with enabled set to false, drops taps and click feedback.
    Surface(
        modifier = modifier
            .aspectRatio(1f)
            .clickable(enabled = enabled) { onClick(); },
        shape = RoundedCornerShape(20.dp),
        color = colorResource(id = R.color.doctor_card_background)) {

        // SpaceBetween pins the icon to the top-left and pushes the label to the bottom of the
        // square.
        Column(
            Modifier
                .fillMaxSize()
                .padding(15.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start) {

            Image(painter = icon, contentDescription = null)

            // Limiting the label to three lines keeps long text from overflowing the fixed square
            // height.
            SomDoctorText(text = text, fontSize = 18.sp, maxLines = 3)
        }

        // Dims the card when it is disabled
        if(!enabled) {
            // This box is declared after the column inside the Surface, so it is drawn on top of
            // the icon and text and covers the whole card.
            Box(modifier = Modifier
                .fillMaxSize()
                .background(color = colorResource(R.color.doctor_card_background60)))
        }
    }
}

@Preview
@Composable
private fun CardPreview() {
    // Wrapping the screen in the app theme lets the preview use the same styling the app uses.
    SomDoctorAppTheme {
        DashBoardScreen(onOnlineHealthcare = {}, onHomeCareVisit = {}, onBookHospitalVisit = {}, close = {})
    }
}
