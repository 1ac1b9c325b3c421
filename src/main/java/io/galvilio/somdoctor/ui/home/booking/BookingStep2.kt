/*
 * Renders the second booking screen, which collects the patient's name, surname, age, gender and
 * phone number before step three. BookingStep2View gets a BookingStep2ViewModel through Koin,
 * collects its step-two model and button-enabled flows, and passes them to HeaderRow, BodyContent
 * and BottomButton. Field edits and menu picks go straight to view model callbacks, and the fields
 * redraw from the collected model, so this file keeps no copy of the form beyond the two menu-open
 * flags. When Next is pressed, the doctor, step-one model, current step-two model and global
 * config are written into the current back stack entry's saved state under fixed keys, and then
 * the step-three route is opened.
 */
package io.galvilio.somdoctor.ui.home.booking

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.BookingFirstStepModel
import io.galvilio.somdoctor.data.model.local.BookingSecondStepModel
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.GlobalConfigResponse
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.componenthelpers.PrefixTransformation
import io.galvilio.somdoctor.utils.composables.loginTextFieldModifier
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.extensions.toStringOrNull
import org.koin.androidx.compose.koinViewModel

/**
 * Hosts the step-two form. doctorItem, step1Model and globalConfig are not read here; they are
 * passed down so the header can show the doctor and the button can forward them, and a null doctor
 * only shows as empty header text.
 */
@Composable
fun BookingStep2View(
    navController: NavHostController,
    doctorItem: DoctorsResponse?,
    step1Model: BookingFirstStepModel?,
    globalConfig: GlobalConfigResponse?,
){


    // The view model comes from the current ViewModelStoreOwner, so recomposition reuses the same
    // instance and the typed values are not lost.
    val bookingViewModel: BookingStep2ViewModel = koinViewModel()
    // Each emission of the step-two model recomposes the body, which is how typed text and menu
    // choices become visible.
    val bookingStep2Model by bookingViewModel.bookingStep2Model.collectAsState()

    // The initial false keeps Next disabled until the view model's flow first emits.
    val isButtonEnabled by bookingViewModel.isStep2ButtonEnabled.collectAsState(initial = false)

    // Padding sits on the start, top and end only, so the bottom button can reach the lower edge.
    Scaffold(modifier = Modifier
        .padding(start = 17.dp, top = 17.dp, end = 17.dp)
        .fillMaxSize(), backgroundColor = colorResource(R.color.ice_blue)
    ) {

        // The scaffold's inner padding is applied inside the scroll container, so content can
        // scroll under the system bars rather than being clipped.
        Column(modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(it), verticalArrangement = Arrangement.SpaceBetween
        ) {
            // Header and form stay grouped at the top, separate from the button column.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                HeaderRow(doctorItem, navController)

                BodyContent(bookingStep2Model,bookingViewModel)
            }

            // The button receives the view model itself so it can log the click and read the
            // latest step-two value when pressed.
            BottomButton(isButtonEnabled,navController, doctorItem = doctorItem, step1Model = step1Model,bookingViewModel,globalConfig)

        }
    }
}

/**
 * Shows the back arrow, the doctor's name and speciality, and a close icon; missing doctor fields
 * show as empty strings.
 */
@Composable
fun HeaderRow(
    doctorItem: DoctorsResponse?,
    navController: NavHostController
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Back pops one entry, leaving whatever came before this screen in place.
        Image(
            painter = painterResource(id = R.drawable.ic_back_button),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .border(1.dp, Color.White, CircleShape)
                .clickable { navController.popBackStack() } // Back button click action
        )

        Column(
            modifier = Modifier.padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SomDoctorText(
                text = doctorItem?.name ?: "", fontSize = 14.sp
            )
            SomDoctorText(
                text = doctorItem?.speciality ?: "",
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                color = colorResource(R.color.doctor_spec_title_color),
            )
        }

        // Close leaves the whole booking flow rather than just this step.
        Image(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .border(1.dp, Color.White, CircleShape)
                .align(Alignment.CenterVertically)
                .clickable {
                    // With inclusive false, everything above DoctorDetails is removed and
                    // DoctorDetails stays visible; if that route is not on the stack, nothing is
                    // popped.
                    navController.popBackStack(
                        route = Screen.DoctorDetails.route,
                        inclusive = false
                    )
                }
                 // Close button click action
        )
    }
}

/**
 * Lays out the form directly in the caller's Column. A null model shows every field empty with its
 * hint.
 */
@Composable
fun BodyContent(
    step2Model: BookingSecondStepModel?,
    viewModel: BookingStep2ViewModel
) {
    SomDoctorText(
        text = stringResource(R.string.book_appointment),
        modifier = Modifier.padding(top = 70.dp), fontSize = 32.sp
    )

    SomDoctorText(
        text = stringResource(R.string.booking_step2_decription),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        color = colorResource(R.color.doctor_spec_title_color),
    )

    // Each keystroke goes to onNameChanged; the field only shows the new text once the model flow
    // emits it back.
    SomDoctorTextField(
        value = step2Model?.name ?: "",
        onValueChange = { viewModel.onNameChanged(it) },
        modifier = loginTextFieldModifier(Modifier),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
        ),
        textStyle = loginTextFieldTextStyle,

        shape = RoundedCornerShape(12.dp),
        hint = stringResource(R.string.firstname_hint),
    )

    // Same round trip as the name field, through onSurNameChanged.
    SomDoctorTextField(
        value = step2Model?.surName ?: "",
        onValueChange = { viewModel.onSurNameChanged(it) },
        modifier = loginTextFieldModifier(Modifier),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
        ),
        textStyle = loginTextFieldTextStyle,
        shape = RoundedCornerShape(12.dp),
        hint = stringResource(R.string.lastname_hint),
    )


    // Field and menu share their own Column so the menu opens against the age field, as the gender
    // field's does.
    Column {
        // The flag lives only as long as this composition, so the menu always starts closed when
        // the screen is shown again.
        var expanded by remember { mutableStateOf(false) }

        // Dropdown Menu
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .background(Color.White)
                .padding(start = 20.dp, end = 20.dp)
        ) {
            // Every option is turned into text with toString before reaching onAgeChanged, so the
            // view model receives the age as a string.
            for (option in BookingStep2ViewModel.optionList) {
                DropdownMenuItem(
                    onClick = {
                        viewModel.onAgeChanged(option.toString())
                        expanded = false
                    }) {
                    SomDoctorText(modifier = Modifier, text = option.toString(), fontSize = 16.sp)
                }
            }
        }

        // Shown as "<age> <years old>" once an age is chosen
        var ageText = step2Model?.age.toStringOrNull() ?: ""
        // An age of 30, for example, is shown as "30" plus a space plus the years_old string; when
        // no age is set, the text stays empty and the hint shows.
        if (ageText.isNotEmpty()) {
            ageText = ageText + " " + stringResource(R.string.years_old)
        }

        // Typing is turned off with enabled false and readOnly true, so picking from the menu is
        // the only way to set an age.
        SomDoctorTextField(
            value = ageText,
            modifier = loginTextFieldModifier(Modifier).clickable {
                // Display dropdown on click
                expanded = true
            },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrect = false,
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            textStyle = loginTextFieldTextStyle,
            shape = RoundedCornerShape(12.dp),
            hint = stringResource(R.string.age_hint),
            onValueChange = {},
            enabled = false,
            readOnly = true
        )
    }


    // Separate expanded state from the age menu, so opening one never opens the other.
    Column {
        var genderMenuExpanded by remember { mutableStateOf(false) }
        // Options are read from string resources on each composition, so the value handed to
        // onGenderChanged is the text in the current locale.
        val genderOptions = listOf(
            stringResource(R.string.gender_option1),
            stringResource(R.string.gender_option2)
        )

        // The stored gender is shown with its first letter upper-cased, so "female" becomes
        // "Female"; null shows the hint.
        SomDoctorTextField(
            value = step2Model?.gender?.capitalize() ?: "",
            modifier = loginTextFieldModifier(Modifier).clickable {
                // Display dropdown on click
                genderMenuExpanded = true
            },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrect = false,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
            textStyle = loginTextFieldTextStyle,
            shape = RoundedCornerShape(12.dp),
            maxLines = 1,
            hint = stringResource(R.string.gender),
            onValueChange = {},
            enabled = false,
            readOnly = true,
            trailingIcon = {
                Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
            }
        )
        // Dropdown Menu
        DropdownMenu(
            expanded = genderMenuExpanded,
            onDismissRequest = { genderMenuExpanded = false },
            modifier = Modifier
                .background(Color.White)
        ) {
            // Choosing an option sends the displayed text to the view model and closes the menu in
            // the same click.
            for (option in genderOptions) {
                DropdownMenuItem(
                    onClick = {
                        viewModel.onGenderChanged(option)
                        genderMenuExpanded = false
                    } )
                {
                    // UI for each dropdown item
                    Text(
                        text = option,
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = rubik,
                        textAlign = TextAlign.Start,
                    )
                }
            }
        }
    }



    // The plus sign from PrefixTransformation is only drawn, because a visual transformation never
    // changes the value, so onNumberChanged receives the digits without it.
    SomDoctorTextField(
        value = step2Model?.number ?: "",
        onValueChange = {
            viewModel.onNumberChanged(it) },
        modifier = loginTextFieldModifier(Modifier),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done
        ),
        textStyle = loginTextFieldTextStyle,
        shape = RoundedCornerShape(12.dp),
        hint = stringResource(R.string.number_hint),
        visualTransformation = PrefixTransformation(prefix = "+")
    )

}

/**
 * Next button that forwards all booking data collected so far to step three.
 */
@Composable
fun BottomButton(
    isButtonEnabled: Boolean?,
    navController: NavController,
    doctorItem: DoctorsResponse?,
    step1Model: BookingFirstStepModel?,
    viewModel: BookingStep2ViewModel,
    globalConfig: GlobalConfigResponse?
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only a value of exactly true enables the button; both null and false leave it disabled.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp)
                .height(56.dp),
            enabled = isButtonEnabled == true,
            onClick = {
                viewModel.logNextClick(
                    doctorItem?.name ?: "",
                    doctorItem?._departmentTitle ?: ""
                )
                navController.currentBackStackEntry?.savedStateHandle?.set("doctorData", doctorItem)
                navController.currentBackStackEntry?.savedStateHandle?.set("step1", step1Model)
                navController.currentBackStackEntry?.savedStateHandle?.set("step2", viewModel.bookingStep2Model.value)
                navController.currentBackStackEntry?.savedStateHandle?.set("globalConfig", globalConfig)
                navController.navigate(Screen.BookingStep3.route)
            },
            shape = RoundedCornerShape(17.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.blue),
                disabledBackgroundColor = colorResource(id = R.color.blue).copy(alpha = 0.4f),
            ),
            contentPadding = PaddingValues()
        ) {
            // The label is plain text, so the whole button is one text line with no icon.
            Text(
                text = stringResource(R.string.next),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = rubik,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * A composable lambda that draws the ic_dropdown icon without a content description.
 */
private val dropdownIcon = @Composable
{
    Icon(
        painter = painterResource(id = R.drawable.ic_dropdown),
        contentDescription = null
    )
}

/**
 * The RowScope receiver lets this lambda be passed as a button's row content: the next label, then
 * a white arrow icon 15dp to its right.
 */
private val nextIcon: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.next),
        color = Color.White,
        fontSize = 16.sp,
        style = MaterialTheme.typography.button,
        fontWeight = FontWeight.SemiBold,
        fontFamily = rubik
    )
    Icon(
        painter = painterResource(id = R.drawable.ic_next),
        tint = Color.White,
        contentDescription = null,
        modifier = Modifier
            .padding(start = 15.dp)
    )
}
