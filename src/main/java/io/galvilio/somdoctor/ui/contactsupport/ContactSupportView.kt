/*
 * Renders a support page whose header and description switch between two string pairs based on the
 * ContactSupportViewType argument, which defaults to CONTACT. The composable also adjusts the
 * hosting activity's window so content fits inside the system bars and the status bar matches the
 * ice-blue background. The back button pops the navigation back stack, and one button at the
 * bottom passes a fixed phone number to the activity's createCall extension.
 */
package io.galvilio.somdoctor.ui.contactsupport

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.ContactSupportViewType
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.extensions.createCall

@Composable
fun ContactSupportView(navController: NavController, type: ContactSupportViewType = ContactSupportViewType.CONTACT) {
	// The `as` cast requires the composition's context to be an Activity; any other context throws
	// a ClassCastException here.
	val activity = LocalContext.current as Activity
	// These window calls sit directly in the composable body, so they run again on every
	// recomposition and reapply the same values.
	WindowCompat.setDecorFitsSystemWindows(activity.window, true)
	activity.window.statusBarColor = activity.resources.getColor(R.color.ice_blue)
	// Remembering the scroll state keeps the scroll position across recompositions; scrolling lets
	// the tall layout, including the 172dp gap above the icon, reach the button on short screens.
	val scrollState = rememberScrollState()
	Column(
		Modifier
			.fillMaxSize()
			.verticalScroll(scrollState)
			.background(colorResource(R.color.ice_blue))
			.padding(start = 17.dp, end = 17.dp, top = 17.dp),
		verticalArrangement = Arrangement.SpaceBetween,
		horizontalAlignment = Alignment.Start
	) {
		Column(
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// The button's content block is empty because the back arrow is drawn with
			// Modifier.paint, so the 32dp square is both the image and the click area.
			IconButton(onClick = {
				navController.popBackStack()
			}, modifier = Modifier
				.height(32.dp)
				.width(32.dp)
				.paint(painterResource(id = R.drawable.ic_back_button))
			) {
			}
			// Any type other than CONTACT selects the cancel-appointment text; Int.MAX_VALUE lines
			// with Visible overflow let a long header wrap rather than be cut off.
			SomDoctorText(
				text = if (type == ContactSupportViewType.CONTACT)
					stringResource(R.string.contact_support_header)
				else
					stringResource(R.string.cancel_appointment_header),
				fontSize = 32.sp,
				fontWeight = FontWeight.Medium,
				color = Color.Black,
				maxLines = Int.MAX_VALUE,
				overflow = TextOverflow.Visible,
				fontFamily = rubik,
				modifier = Modifier.padding(top = 20.dp)
			)

			// A null contentDescription makes accessibility services treat the image as
			// decorative.
			Icon(
				painter = painterResource(id = R.drawable.ic_forgot_pass),
				contentDescription = null,
				modifier = Modifier
					.padding(top = 172.dp)
					.align(Alignment.CenterHorizontally)
			)

			// This uses the same type check as the header, so the header and description always
			// come from the same pair.
			Text(
				text = if (type == ContactSupportViewType.CONTACT)
					stringResource(R.string.contact_support_description)
				else
					stringResource(R.string.cancel_appointment_description),
				modifier = Modifier
					.padding(start = 14.dp, end = 14.dp, top = 34.dp)
					.align(Alignment.CenterHorizontally),
				color = Color.Black,
				fontSize = 14.sp,
				fontWeight = FontWeight.Normal,
				fontFamily = rubik,
				textAlign = TextAlign.Center,
			)
		}

		Column(
			Modifier.padding(top = 15.dp, bottom = 50.dp),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// The label and the number are the same for both view types; only the texts above the
			// button change.
			Button(
				onClick = {
					activity.createCall("+15550100000")
				},
				enabled = true,
				shape = RoundedCornerShape(17.dp),
				modifier = Modifier
					.fillMaxWidth()
					.padding(top = 52.dp)
					.height(56.dp),
				colors = ButtonDefaults.buttonColors(
					backgroundColor = colorResource(R.color.blue),
					disabledBackgroundColor = colorResource(R.color.blue).copy(alpha = 0.4f)
				),
				contentPadding = PaddingValues()
			) {
				Text(
					text = stringResource(R.string.contact_support),
					color = Color.White,
					fontSize = 14.sp,
					fontWeight = FontWeight.Medium,
					fontFamily = rubik,
					letterSpacing = 0.02.em
				)
			}
		}
	}
}
