/*
 * Shows a full-screen confirmation page with a centered success icon, a title and a subtitle, and
 * a full-width button fixed at the bottom. The screen holds no state of its own. Its only output
 * is the onDone callback, which the bottom button fires, so the caller decides what follows. A
 * preview renders it inside the app theme.
 */
package io.galvilio.somdoctor.ui.home.homecare.done

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.SomDoctorAppTheme
import io.galvilio.somdoctor.utils.composables.SomDoctorButton
import io.galvilio.somdoctor.utils.composables.SomDoctorText

@Composable
fun DoneScreen(
    onDone: () -> Unit
) {
    // The button sits in bottomBar, and the content applies the Scaffold's paddings, so the column
    // never draws under it. safeContentPadding additionally keeps everything clear of system bars
    // and cutouts.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .safeContentPadding(),
        bottomBar = {
            SomDoctorButton(
                true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 17.dp)
                    .padding(bottom = 15.dp)
                    .height(56.dp),
                shape = RoundedCornerShape(17.dp),
                backgroundColor = colorResource(R.color.blue),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                text = stringResource(R.string.done),
                textColor = Color.White,
                onClick = onDone
            )
        },
        backgroundColor = colorResource(R.color.ice_blue)
    ) { paddings ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(17.dp)
                .padding(paddings),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the one below have equal weight, so they split the leftover height
            // evenly. With 400dp free, 200dp goes above the icon and 200dp below it, which pushes
            // the text block down toward the button.
            Spacer(modifier = Modifier.weight(1f))

            // A null contentDescription makes accessibility services skip the icon; the title text
            // carries the meaning.
            Icon(
                painter = painterResource(R.drawable.ic_success),
                tint = colorResource(R.color.blue),
                contentDescription = null
            )

            Spacer(modifier = Modifier.weight(1f))

            // maxLines of Int.MAX_VALUE lets the title wrap to as many lines as it needs.
            SomDoctorText(
                modifier = Modifier.padding(horizontal = 40.dp),
                fontSize = 25.sp,
                text = stringResource(R.string.done_title),
                maxLines = Int.MAX_VALUE,
                textAlign = TextAlign.Center
            )

            // lineHeight equals the 14sp font size, so wrapped subtitle lines sit tightly with no
            // extra leading.
            SomDoctorText(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                text = stringResource(R.string.done_subtitle),
                maxLines = Int.MAX_VALUE,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun DoneScreenPreview() {
    // The no-op onDone lets the preview render without any navigation wiring.
    SomDoctorAppTheme {
        DoneScreen(onDone = {})
    }
}
