/*
 * Renders the confirmation step of the home care booking flow: a scaffold with a top bar, a pay
 * button and a column of summary rows filled from HomeCareState. Step3Screen holds no state of its
 * own. It reads everything from the passed state and reports taps only through the onPayClick,
 * onBack and onExit callbacks. Each summary row is a CheckTextField whose text is a localized
 * string resource formatted with one value from the state.
 */
package io.galvilio.somdoctor.ui.home.homecare.step3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.ui.home.homecare.HomeCareState
import io.galvilio.somdoctor.ui.home.homecare.components.TitleBlock
import io.galvilio.somdoctor.ui.home.homecare.components.TopBar
import io.galvilio.somdoctor.utils.composables.SomDoctorButton
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.composables.loginTextFieldModifier
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle

@Composable
fun Step3Screen(
    state: HomeCareState,
    snackbarHostState: SnackbarHostState,
    onPayClick: () -> Unit,
    onBack: () -> Unit,
    onExit: () -> Unit
) {
    // Building the scaffold state around the caller's SnackbarHostState lets the caller show
    // snackbars here. The SnackbarHost lambda below receives that same host state as `it`.
    val scaffoldState = rememberScaffoldState(snackbarHostState = snackbarHostState)
    // The pay button label formats state.price into R.string.pay. The scaffold's content paddings
    // are applied after the 17dp margin, so the column clears both the top bar and the bottom bar.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .safeContentPadding(),
        scaffoldState = scaffoldState,
        topBar = {
            TopBar(
                type = state.option,
                onExit = onExit,
                onBack = onBack
            )
        },
        bottomBar = {
            SomDoctorButton(
                enabled = state.isStep2NextEnabled,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 17.dp)
                    .padding(bottom = 15.dp)
                    .height(56.dp),
                shape = RoundedCornerShape(17.dp),
                backgroundColor = colorResource(R.color.blue),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                text = stringResource(R.string.pay, state.price),
                textColor = Color.White,
                onClick = onPayClick
            )
        },
        snackbarHost = { SnackbarHost(hostState = it) },
        backgroundColor = colorResource(R.color.ice_blue),
        content = { paddings ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(17.dp)
                    .padding(paddings),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // This spacer and the bottom one split the leftover height 0.3 to 1. With 130dp
                // spare, 30dp goes above the rows and 100dp below, so the block sits high on the
                // screen.
                Spacer(modifier = Modifier.weight(0.3f))

                // TitleBlock gets the step number 3, matching this screen's place in the flow.
                TitleBlock(3)
                Spacer(modifier = Modifier.height(25.dp))

                // Name and phone are nullable and fall back to an empty string. The format
                // argument is still supplied, so the row shows its label with a blank value.
                CheckTextField(
                    title = stringResource(R.string.client_check_info, state.name ?: "")
                )
                CheckTextField(
                    title = stringResource(R.string.phone_check_info, state.phone ?: "")
                )
                // Date, district title and price are passed without a null fallback.
                CheckTextField(
                    title = stringResource(R.string.date_check_info, state.date)
                )
                CheckTextField(
                    title = stringResource(R.string.district_check_info, state.district.title)
                )
                // The price appears both in this row and on the pay button.
                CheckTextField(
                    title = stringResource(R.string.price_check_info, state.price)
                )

                // The larger weight pushes most of the spare height below the rows.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    )
}

// Summary row showing a single booking detail; input changes are ignored.
@Composable
private fun CheckTextField(title: String) {
    // Because the value is always title and edits are dropped, the field can take focus but its
    // text never changes. Transparent indicator colours remove the underline in every state, and
    // the text colour stays the same whether the field is enabled or disabled.
    SomDoctorTextField(
        value = title,
        onValueChange = {},
        modifier = Modifier.loginTextFieldModifier(),
        textStyle = loginTextFieldTextStyle.copy(color = colorResource(R.color.doctor_spec_title_color)),
        shape = RoundedCornerShape(12.dp),
        hint = "",
        enabled = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = colorResource(R.color.doctor_spec_title_color),
            disabledTextColor = colorResource(R.color.doctor_spec_title_color),
            backgroundColor = Color.White,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        )
    )
}
