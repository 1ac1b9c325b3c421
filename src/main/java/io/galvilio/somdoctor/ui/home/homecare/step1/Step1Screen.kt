/*
 * Draws one screen of the home-care flow: a heading, a date field that opens the platform date
 * dialog, and a district field that opens a dropdown menu. Step1Screen holds none of the chosen
 * values itself. It receives the current date text and district, and it reports each change upward
 * through onDateChanged and onDistrictChange. The caller must pass the updated values back in for
 * the fields to show them. Whether the next button is enabled is also decided by the caller,
 * through nextEnabled.
 */
package io.galvilio.somdoctor.ui.home.homecare.step1

import android.app.DatePickerDialog
import android.widget.DatePicker

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContentPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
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

import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.DateChangeModel
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.ui.home.homecare.Districts
import io.galvilio.somdoctor.ui.home.homecare.HomeCareOptions
import io.galvilio.somdoctor.ui.home.homecare.components.NextButton
import io.galvilio.somdoctor.ui.home.homecare.components.TitleBlock
import io.galvilio.somdoctor.ui.home.homecare.components.TopBar
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.composables.loginTextFieldModifier
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle
import io.galvilio.somdoctor.utils.extensions.getMaxDateFromDays

import java.time.Instant
import java.util.Calendar

@Composable
fun Step1Screen(
    options: HomeCareOptions,
    selectedDate: String,
    selectedDistricts: Districts,
    nextEnabled: Boolean,
    onDateChanged: (DateChangeModel) -> Unit,
    onDistrictChange: (Districts) -> Unit,
    back: () -> Unit,
    exit: () -> Unit,
    next: () -> Unit,
) {

    // The Scaffold's inner paddings are applied to the Column so that the form is not drawn under
    // the top bar or the bottom bar.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .safeContentPadding(),
        topBar = { TopBar(options, exit, back) },
        bottomBar = {
            NextButton(nextEnabled , next)
        },
        backgroundColor = colorResource(id = R.color.ice_blue)
    ) { paddings ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(17.dp)
                .padding(paddings),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start

        ) {
            // This weight of 0.3 and the weight of 1 on the final spacer split the leftover height
            // in a 0.3 to 1 ratio. About 23% of the free space goes above the form and 77% below
            // it, so the form sits above the vertical centre.
            Spacer(modifier = Modifier.weight(0.3f))
            TitleBlock(1)
            Spacer(modifier = Modifier.height(60.dp))
            DatePickerStep1(selectedDate, onDateChanged)
            Spacer(modifier = Modifier.height(25.dp))
            DistrictPicker(
                selectedDistrict = selectedDistricts,
                onDistrictChange = onDistrictChange
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun DistrictPicker(
    selectedDistrict: Districts,
    onDistrictChange: (Districts) -> Unit
) {
    // The open or closed state of the menu is local to this composable and survives recomposition.
    // It goes back to false when the menu is dismissed or when an item is picked.
    var expanded by remember { mutableStateOf(false) }
    // The district list is read once, and the menu shows the entries in enum declaration order.
    val districts = remember { Districts.entries }
    SomDoctorText(
        fontSize = 12.sp,
        text = stringResource(R.string.district_hint),
        color = colorResource(id = R.color.doctor_spec_title_color),
    )
    // The field is disabled and its onValueChange does nothing, so it cannot be typed into. The
    // clickable modifier only opens the menu.
    SomDoctorTextField(
        modifier = Modifier
            .loginTextFieldModifier()
            .clickable { expanded = true },
        value = selectedDistrict.title,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
        ),
        textStyle = loginTextFieldTextStyle,
        shape = RoundedCornerShape(12.dp),
        maxLines = 1,
        label = "",
        enabled = false,
        onValueChange = {},
        singleLine = true,
        trailingIcon = {
            Image(
                modifier = Modifier.padding(10.dp),
                painter = painterResource(R.drawable.location),
                contentDescription = null,
            )
        }
    )

    // The menu is sized to 60% of the space available to it, on a white background.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { expanded = false },
        modifier = Modifier
            .background(color = Color.White)
            .fillMaxSize(0.6f)
    ) {
        // Picking an entry reports the district upward and closes the menu. The field changes its
        // text only after the caller passes the new district back as selectedDistrict.
        districts.forEach { option ->
            DropdownMenuItem(
                onClick = {
                    onDistrictChange(option)
                    expanded = false
                }
            ) {
                Text(
                    text = option.title,
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontFamily = rubik,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start
                )
            }
        }
    }
}

@Composable
private fun DatePickerStep1(
    date: String,
    onDateChanged: (DateChangeModel) -> Unit
) {
    // The calendar is created once and read for its year, month and day. The dialog therefore
    // opens on the day the calendar was first remembered.
    val mCalendar = remember { Calendar.getInstance() }
    val mContext = LocalContext.current
    // DatePicker months are zero-based
    val onDateSet = remember(onDateChanged) {
        { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
            onDateChanged(DateChangeModel(year, month + 1, dayOfMonth))
        }
    }
    // onDateSet adds one to the month index, so a month index of 11 from the dialog reaches
    // onDateChanged as 12. A new dialog is built on every recomposition, and the clickable below
    // captures the instance from the latest composition.
    val mDatePickerDialog = DatePickerDialog(
        mContext,
        onDateSet,
        mCalendar[Calendar.YEAR], mCalendar[Calendar.MONTH], mCalendar[Calendar.DAY_OF_MONTH]
    ).apply {
        // minDate is the current instant in epoch milliseconds, so days before today cannot be
        // picked. The latest selectable day comes from getMaxDateFromDays with an argument of 7.
        datePicker.minDate = Instant.now().toEpochMilli()
        datePicker.maxDate = getMaxDateFromDays(7)
    }

    // This small caption is shown above the date field, using the same size and colour as the
    // district caption.
    SomDoctorText(
        fontSize = 12.sp,
        text = stringResource(R.string.preferred_date_homecare),
        color = colorResource(id = R.color.doctor_spec_title_color),
    )

    // The date string is shown exactly as the caller supplies it, and nothing here parses or
    // formats it. Taps go to the clickable modifier, which shows the dialog, because the field
    // itself is disabled.
    SomDoctorTextField(
        modifier = Modifier
            .padding(top = 10.dp)
            .loginTextFieldModifier()
            .clickable { mDatePickerDialog.show() },
        value = date,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
        ),
        textStyle = loginTextFieldTextStyle,
        shape = RoundedCornerShape(12.dp),
        enabled = false,
        onValueChange = {},
        label = stringResource(R.string.date),
        singleLine = true,
        leadingIcon = {
            Image(
                modifier = Modifier.padding(10.dp),
                painter = painterResource(R.drawable.calendar),
                contentDescription = null,
            )
        }
    )
}
