/*
 * Shows a full-screen picker for home-care visits, with one price card each for nurse and
 * physiotherapy visits, a close icon and a next button. The screen holds no state of its own: the
 * caller passes the current option, and each card tap only reports the new choice through
 * onOptionChanged. The highlight moves only after the caller recomposes with the updated option.
 * OptionCard draws each choice, and the previews render both card states and the whole screen with
 * sample prices.
 */
package io.galvilio.somdoctor.ui.home.homecare.options

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.theme.SomDoctorAppTheme
import io.galvilio.somdoctor.ui.home.homecare.HomeCareOptions
import io.galvilio.somdoctor.ui.home.homecare.components.NextButton
import io.galvilio.somdoctor.utils.composables.SomDoctorText

/**
 * Each card is highlighted by comparing option with its enum value, so if option equals neither
 * NURSE nor PHYSIOTHERAPY, no card is highlighted. isNextEnabled is passed straight to the bottom
 * button.
 */
@Composable
fun OptionsScreen(
    option: HomeCareOptions,
    nursePrice: Number,
    physioPrice: Number,
    isNextEnabled: Boolean,
    onOptionChanged: (HomeCareOptions) -> Unit,
    onExit: () -> Unit,
    onNext: () -> Unit,
) {
    // safeContentPadding keeps the whole scaffold clear of system bars and cutouts. The content
    // lambda's paddings then keep the column clear of the top and bottom bars.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .safeContentPadding(),
        topBar = {
            Image(
                modifier = Modifier
                    .padding(15.dp)
                    .size(32.dp)
                    .clip(CircleShape)
                    .border(1.dp, Color.White, CircleShape)
                    .testTag("home_care_close")
                    .clickable {
                        // Tapping the close icon calls onExit. The "home_care_close" test tag is
                        // how UI tests locate it.
                        onExit()
                    },
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null
            )
        },
        bottomBar = {
            NextButton(isEnabled = isNextEnabled, onNext = onNext)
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
            // The two weighted spacers split leftover height 0.4 to 1. With 140dp free, 40dp goes
            // above the image and 100dp below the second card, which pushes the content toward the
            // upper part of the screen.
            Spacer(Modifier.weight(0.4f))
            Image(
                painter = painterResource(R.drawable.home_care_white),
                contentDescription = null
            )
            // The 15dp gap separates the image from the title, and the 40dp gap further down
            // separates the subtitle from the cards.
            Spacer(Modifier.height(15.dp))
            SomDoctorText(
                text = stringResource(R.string.home_care_service),
                fontSize = 32.sp,
                color = colorResource(R.color.black_text)
            )
            SomDoctorText(
                text = stringResource(R.string.select_option),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = colorResource(R.color.doctor_spec_title_color)
            )
            Spacer(Modifier.height(40.dp))
            // Each card's callback is bound to a fixed enum value, so the caller learns which
            // option was tapped without inspecting the card.
            OptionCard(
                isSelected = option == HomeCareOptions.NURSE,
                title = stringResource(R.string.nurse_home_visit),
                subtitle = stringResource(R.string.nurse_visit_description),
                price = nursePrice,
                onOptionSelect = { onOptionChanged(HomeCareOptions.NURSE) }
            )
            Spacer(Modifier.height(15.dp))
            OptionCard(
                isSelected = option == HomeCareOptions.PHYSIOTHERAPY,
                title = stringResource(R.string.physiotherapy),
                subtitle = stringResource(R.string.physiotherapy_visit_description),
                price = physioPrice,
                onOptionSelect = { onOptionChanged(HomeCareOptions.PHYSIOTHERAPY) }
            )
            Spacer(Modifier.weight(1f))
        }
    }
}

/**
 * The opt-in is needed because Surface's onClick overload is marked experimental in Material.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun OptionCard(
    isSelected: Boolean,
    title: String,
    subtitle: String,
    price: Number,
    onOptionSelect: () -> Unit,
) {
    // When the card is not selected, the stroke is null and no border is drawn. Only the selected
    // card gets the 2dp blue outline.
    val stroke = if (isSelected) {
        BorderStroke(2.dp, colorResource(R.color.blue))
    } else {
        null
    }
    // Disabling the selected card means a second tap on it does not call onOptionSelect, so
    // callbacks only fire when the user switches options.
    Surface(
        onClick = onOptionSelect,
        modifier = Modifier
            .fillMaxWidth(),
        enabled = !isSelected,
        shape = RoundedCornerShape(20.dp),
        color = colorResource(R.color.doctor_card_background),
        border = stroke
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // price is given to the visit_cost resource as its format argument, so the cost
            // appears where that string's placeholder sits, for example with the sample price 35.
            SomDoctorText(
                text = stringResource(R.string.visit_cost, price),
                fontSize = 16.sp,
                color = colorResource(R.color.blue)
            )
            Spacer(Modifier.height(30.dp))
            SomDoctorText(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = colorResource(R.color.black_text)
            )
            // Setting maxLines to Int.MAX_VALUE lets long descriptions wrap without truncation. A
            // lineHeight equal to the 14sp font size keeps wrapped lines tight.
            SomDoctorText(
                text = subtitle,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = colorResource(R.color.doctor_spec_title_color),
                maxLines = Int.MAX_VALUE,
                lineHeight = 14.sp
            )
        }
    }
}

/**
 * Previews a highlighted card with sample English text, showing the blue border.
 */
@Preview
@Composable
private fun CardPreviewSelected() {
    SomDoctorAppTheme {
        OptionCard(
            isSelected = true,
            title = "Nurse at home visit",
            subtitle = "A nurse comes to you at your location and selected time. The nurse make all necessary medical tests and talks to you",
            price = 35,
            onOptionSelect = { }
        )
    }
}

/**
 * Previews an unhighlighted card, which has no border, for comparison with the selected preview.
 */
@Preview
@Composable
private fun CardPreviewUnSelected() {
    SomDoctorAppTheme {
        OptionCard(
            isSelected = false,
            title = "Physiotherapy",
            subtitle = "A physiotherapy comes to you at your location and helps you learn how to rehabilitate after illness or injury",
            price = 35,
            onOptionSelect = { }
        )
    }
}

/**
 * Previews the full screen with NURSE selected, priced 35 for the nurse and 20 for physiotherapy,
 * and next enabled.
 */
@Preview
@Composable
private fun OptionsScreenPreview() {
    SomDoctorAppTheme {
        OptionsScreen(
            option = HomeCareOptions.NURSE,
            nursePrice = 35,
            physioPrice = 20,
            isNextEnabled = true,
            onOptionChanged = { },
            onExit = { },
            onNext = { }
        )
    }
}
