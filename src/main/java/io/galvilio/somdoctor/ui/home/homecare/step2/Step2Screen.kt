/*
 * Renders the second home-care step as a stateless screen that collects a name and a phone number.
 * The caller owns all state: it supplies the current field values and the next-button flag, and it
 * receives each edit through onNameChanged and onPhoneChanged. Navigation goes through the same
 * callbacks, with the top bar wired to exit and back and the bottom button to next.
 */
package io.galvilio.somdoctor.ui.home.homecare.step2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.ui.home.homecare.HomeCareOptions
import io.galvilio.somdoctor.ui.home.homecare.components.NextButton
import io.galvilio.somdoctor.ui.home.homecare.components.TitleBlock
import io.galvilio.somdoctor.ui.home.homecare.components.TopBar
import io.galvilio.somdoctor.utils.componenthelpers.PrefixTransformation
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.composables.loginTextFieldModifier
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle

/**
 * A null name or phone is shown as an empty field. The displayed text is whatever the caller
 * passes in on each recomposition, so edits appear only once the caller feeds the new value back.
 */
@Composable
fun Step2Screen(
    options: HomeCareOptions,
    name: String?,
    phone: String?,
    nextEnabled: Boolean,
    onNameChanged: (String) -> Unit,
    onPhoneChanged: (String) -> Unit,
    back: () -> Unit,
    exit: () -> Unit,
    next: () -> Unit
) {
    // TopBar takes its arguments by position, so exit comes before back and swapping them would
    // swap the two actions.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .safeContentPadding(),
        topBar = { TopBar(options, exit, back) },
        bottomBar = {
            NextButton(
                isEnabled = nextEnabled,
                onNext = next
            )
        },
        backgroundColor = colorResource(R.color.ice_blue),
    ) { paddings ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(17.dp)
                .padding(paddings),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The free vertical space is split 0.3 to 1 with the spacer at the bottom. For
            // example, 130dp of free space puts 30dp above the title and 100dp below the fields.
            Spacer(Modifier.weight(0.3f))

            // The argument passes this screen's step number to the shared title block.
            TitleBlock(2)

            Spacer(Modifier.height(25.dp))

            // Capitalization and autocorrect are both off, so the name reaches onNameChanged
            // exactly as typed.
            SomDoctorTextField(
                value = name ?: "",
                onValueChange = onNameChanged,
                modifier = loginTextFieldModifier(Modifier),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
                textStyle = loginTextFieldTextStyle,
                shape = RoundedCornerShape(12.dp),
                label = stringResource(R.string.full_name_hint),
            )

            // The keyboard is numeric, and the "+" is a visual transformation, so it changes only
            // what is displayed and not the string sent to onPhoneChanged.
            SomDoctorTextField(
                value = phone ?: "",
                onValueChange = onPhoneChanged,
                modifier = loginTextFieldModifier(Modifier),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
                textStyle = loginTextFieldTextStyle,
                shape = RoundedCornerShape(12.dp),
                visualTransformation = PrefixTransformation("+"),
                label = stringResource(R.string.login_number_hint),
            )

            // The bottom spacer takes the larger weight, so the content sits in the upper part of
            // the screen above the next button.
            Spacer(Modifier.weight(1f))
        }
    }
}
