/*
 * Renders the first step of booking an appointment with one doctor: a header, a date field that
 * opens a platform date picker, a grid of time slots and a Next button. BookingStep1View gets a
 * BookingViewModel from Koin, built with the doctor as a parameter. It collects the model's
 * streams and passes plain values and method references down, so the child composables keep no
 * booking state of their own. A date set in the picker goes to onDateChanged, and a slot tap goes
 * to onTimeItemClick; the model then publishes new values that recompose the screen. Next stores
 * the doctor, the step-1 model and the global config in the current back stack entry's
 * savedStateHandle, then navigates to step 2.
 */
package io.galvilio.somdoctor.ui.home.booking

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.BookingFirstStepModel
import io.galvilio.somdoctor.data.model.local.DateChangeModel
import io.galvilio.somdoctor.data.model.local.GridTimeItemModel
import io.galvilio.somdoctor.data.model.local.SingleSelectableItem
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.uistate.PostAppointmentViewState
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.composables.loginTextFieldModifier
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import io.galvilio.somdoctor.utils.extensions.getMaxDateFromDays
import java.time.Instant
import java.util.Calendar
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun BookingStep1View(navController: NavHostController, doctorItem: DoctorsResponse) {
    // parametersOf(doctorItem) passes the doctor to the view model's Koin definition, so the view
    // model is created for this doctor.
    val model: BookingViewModel = koinViewModel { parametersOf(doctorItem) }

    // The view state is collected in a lifecycle-aware way, while the other three streams use
    // plain collectAsState.
    val viewState by model.stateStream.collectAsStateLifecycleAware()
    val step1Model by model.bookingStep1Model.collectAsState()
    val timesList by model.timesList.collectAsState()
    // The initial value of false keeps Next disabled until the enabled flow first emits.
    val isButtonEnabled by model.isButtonEnabled().collectAsState(initial = false)

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = 17.dp, top = 17.dp, end = 17.dp
            ), backgroundColor = colorResource(R.color.ice_blue)
    ) {
        // The column scrolls, and SpaceBetween places the header-and-body group apart from the
        // button below it.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues = it),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Grouping the header and body in one inner column makes SpaceBetween treat them as a
            // single top block.
            Column {

                HeaderRowStep1(doctorItem, navController)

                // BodyContentStep1 is a ColumnScope extension, which it needs to centre the
                // empty-times message; it is called here inside this column's scope.
                BodyContentStep1(
                    timesList,
                    onGridItemClick = model::onTimeItemClick,
                    step1Model,
                    onDateChanged = model::onDateChanged,
                    viewState,
                    pickerCalendar = model.pickerCalendar
                )
            }

            // The whole view model is passed, so the button reads the step-1 model and config as
            // they are at click time, not as they were at the last recomposition.
            BottomButtonStep1(doctorItem, navController, isButtonEnabled, model)
        }
    }
}

/**
 * Shows the doctor's first photo, name and speciality on the left and a round close button on the
 * right.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun HeaderRowStep1(doctorItem: DoctorsResponse, navController: NavHostController) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Box(Modifier.align(Alignment.CenterVertically)) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // If photos is null or empty, the model is null; the placeholder drawable is set
                // through the Glide request builder.
                GlideImage(
                    model = doctorItem.photos?.firstOrNull()?.url,
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .border(1.dp, Color.White, CircleShape),
                    requestBuilderTransform = { it.placeholder(R.drawable.placeholder_doctor) }
                )
                Column(Modifier.padding(start = 8.dp)) {
                    SomDoctorText(fontSize = 14.sp, text = doctorItem.name)
                    SomDoctorText(
                        fontSize = 12.sp,
                        text = doctorItem.speciality,
                        color = colorResource(
                            R.color.doctor_spec_title_color
                        ),
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }

        Image(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .border(1.dp, Color.White, CircleShape)
                .align(Alignment.CenterVertically)
                .clickable {
                    // Closing pops this screen off the back stack without saving anything.
                    navController.popBackStack()
                })
    }
}

/**
 * Lays out the titles, the date field, the time slots or an empty message, and a loading indicator
 * shown while viewState.isLoading is true.
 */
@Composable
fun ColumnScope.BodyContentStep1(
    timesList: List<SingleSelectableItem<GridTimeItemModel>>,
    onGridItemClick: (Int, Boolean) -> Unit,
    step1Model: BookingFirstStepModel?,
    onDateChanged: (DateChangeModel, Boolean) -> Unit,
    viewState: PostAppointmentViewState,
    pickerCalendar: Calendar
) {

    SomDoctorText(
        modifier = Modifier.padding(top = 70.dp),
        fontSize = 32.sp,
        text = stringResource(id = R.string.book_appointment)
    )
    SomDoctorText(
        fontSize = 14.sp,
        text = stringResource(id = R.string.booking_step1_decription),
        color = colorResource(
            R.color.doctor_spec_title_color
        ),
        fontWeight = FontWeight.Normal
    )

    SomDoctorText(
        modifier = Modifier.padding(top = 50.dp),
        fontSize = 12.sp,
        text = stringResource(id = R.string.preferred_date),
        color = colorResource(
            R.color.doctor_spec_title_color
        )
    )

    val context = LocalContext.current

    // The listener is remembered with onDateChanged as its key, so it is rebuilt only when that
    // callback changes. It always passes false as the second argument. Example: picking 15 March
    // in the dialog gives month 2, which is sent on as DateChangeModel(year, 3, 15).
    val onDateSet = remember(onDateChanged) {
        { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
            // The picker reports a zero-based month
            onDateChanged(
                DateChangeModel(year, month + 1, dayOfMonth),
                false
            )
        }
    }
    // The dialog is created on each recomposition and opens at pickerCalendar's current day.
    // Calendar.MONTH is already zero-based, which is the form DatePickerDialog expects, so no
    // shift is applied here.
    val datePickerDialog = DatePickerDialog(
        context,
        onDateSet,
        pickerCalendar.get(Calendar.YEAR),
        pickerCalendar.get(Calendar.MONTH),
        pickerCalendar.get(Calendar.DAY_OF_MONTH)
    )
    // A minimum date of the current instant stops the picker from selecting any day before today.
    datePickerDialog.datePicker.minDate = Instant.now().toEpochMilli()
    // The last day the picker allows is whatever getMaxDateFromDays(MAX_BOOKING_DAYS) returns.
    datePickerDialog.datePicker.maxDate = getMaxDateFromDays(BookingViewModel.MAX_BOOKING_DAYS)
    // The field is disabled and read-only and ignores value changes, so the clickable modifier
    // that shows the dialog is the only way to change the date. It shows an empty string while
    // step1Model is null.
    SomDoctorTextField(
        value = step1Model?.date ?: "",
        onValueChange = {},
        modifier = loginTextFieldModifier(Modifier.padding(top = 10.dp))
            .clickable { datePickerDialog.show() },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
        ),
        label = stringResource(id = R.string.date),
        enabled = false,
        readOnly = true,
        textStyle = loginTextFieldTextStyle,
        shape = RoundedCornerShape(12.dp)
    )
    SomDoctorText(
        modifier = Modifier.padding(top = 60.dp),
        fontSize = 12.sp,
        text = stringResource(id = R.string.available_time),
        color = colorResource(
            R.color.doctor_spec_title_color
        )
    )

    // With no slots, a centred message replaces the grid.
    if (timesList.isEmpty()) {
        SomDoctorText(
            modifier = Modifier
                .padding(top = 60.dp)
                .align(Alignment.CenterHorizontally),
            fontSize = 15.sp,
            text = stringResource(id = R.string.no_available_time)
        )
    } else {
        TimesGrid(timesList, onGridItemClick)
    }

    // The spinner fades in and out with viewState.isLoading, independently of whether slots or the
    // empty message are shown.
    AnimatedVisibility(
        visible = viewState.isLoading,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .padding(top = 60.dp)
                .height(32.dp)
        )
    }
}

/**
 * Lays the slots out three per row. Example: 7 slots give rows of 3, 3 and 1. Each item has weight
 * 1, so the items in a row share its width equally, and a single item in the last row spans the
 * full width.
 */
@Composable
fun TimesGrid(
    timesList: List<SingleSelectableItem<GridTimeItemModel>>,
    onGridItemClick: (Int, Boolean) -> Unit
) {
    timesList.chunked(3).forEach { rowItems ->
        if (rowItems.size == 3) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach {
                    // The tapped item is mapped back to its position in the full list with
                    // indexOf. Because indexOf compares by equals, the first matching index is
                    // used if two items are equal.
                    RowTimeItem(it) { t: SingleSelectableItem<GridTimeItemModel>, isSelected: Boolean ->
                        onGridItemClick(timesList.indexOf(t), isSelected)
                    }
                }
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach {
                    RowTimeItem(it) { t: SingleSelectableItem<GridTimeItemModel>, isSelected: Boolean ->
                        onGridItemClick(timesList.indexOf(t), isSelected)
                    }
                }
            }
        }
    }
}

/**
 * Draws a slot in one of three states. An enabled, selected slot has a blue border and sends false
 * when tapped. An enabled, unselected slot sends true. A disabled slot is faded and has no click
 * handler. The Boolean is therefore the selection state requested for the tapped slot.
 */
@Composable
fun RowScope.RowTimeItem(
    gridItem: SingleSelectableItem<GridTimeItemModel>,
    onClick: (SingleSelectableItem<GridTimeItemModel>, Boolean) -> Unit
) {
    if (gridItem.isEnabled) {
        if (gridItem.isSelected) {
            Box(
                modifier = Modifier
                    .height(56.dp)
                    .weight(1f)
                    .background(Color.White, shape = RoundedCornerShape(12.dp))
                    .border(
                        width = 2.dp,
                        color = colorResource(id = R.color.blue),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .clickable { onClick(gridItem, false) }
            ) {
                SomDoctorText(
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 16.sp,
                    text = gridItem.item.time,
                    color = colorResource(id = R.color.blue)
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .height(56.dp)
                    .weight(1f)
                    .background(Color.White, shape = RoundedCornerShape(12.dp))
                    .clickable { onClick(gridItem, true) }
            ) {
                SomDoctorText(
                    modifier = Modifier.align(Alignment.Center),
                    fontSize = 16.sp,
                    text = gridItem.item.time,
                )
            }
        }
    } else {
        Box(
            modifier = Modifier
                .height(56.dp)
                .weight(1f)
                .background(
                    Color.White.copy(alpha = 0.4f),
                    shape = RoundedCornerShape(12.dp)
                )
        ) {
            SomDoctorText(
                modifier = Modifier.align(Alignment.Center),
                fontSize = 16.sp,
                text = gridItem.item.time,
                color = colorResource(id = R.color.doctor_spec_title_color)
            )
        }
    }

}

/**
 * On tap, the button logs the click with the doctor's name and department title, using an empty
 * string when the title is null. It then writes three entries into the current entry's
 * savedStateHandle and navigates to step 2.
 */
@Composable
fun BottomButtonStep1(
    doctorItem: DoctorsResponse,
    navController: NavHostController,
    isButtonEnabled: Boolean?,
    viewModel: BookingViewModel
) {
    Column {

        // The entries are set before navigate, while currentBackStackEntry is still this screen's
        // entry. After navigation the current entry would be step 2. If there is no current entry,
        // the safe calls skip the writes, but navigation still happens.
        Button(
            onClick = {
                viewModel.logNextClick(doctorItem.name, doctorItem._departmentTitle ?: "")

                navController
                    .currentBackStackEntry
                    ?.savedStateHandle
                    ?.set("doctorData", doctorItem)

                navController
                    .currentBackStackEntry
                    ?.savedStateHandle
                    ?.set("step1", viewModel.bookingStep1Model.value)
                navController
                    .currentBackStackEntry
                    ?.savedStateHandle
                    ?.set("globalConfig", viewModel.globalConfig.value)
                navController.navigate(Screen.BookingStep2.route)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp)
                .height(56.dp),
            enabled = isButtonEnabled == true,
            shape = RoundedCornerShape(17.dp),
            colors = ButtonDefaults.buttonColors(
                disabledBackgroundColor = colorResource(id = R.color.blue).copy(alpha = .4f),
                backgroundColor = colorResource(id = R.color.blue)
            ),
            contentPadding = PaddingValues(),
        ) {
            SomDoctorText(
                fontSize = 16.sp,
                text = stringResource(id = R.string.next),
                color = Color.White,
            )
        }
    }
}

/**
 * A composable lambda that draws the appointments icon tinted black, with no content description.
 */
private val dropdownIcon = @Composable
{
    Icon(
        painter = painterResource(id = R.drawable.ic_appointments_selected),
        tint = Color.Black,
        contentDescription = null
    )
}

/**
 * The AnimatedVisibilityScope receiver lets this lambda be passed directly as AnimatedVisibility
 * content; it shows ShowLoadingBar.
 */
private val loadingBar: @Composable AnimatedVisibilityScope.() -> Unit = {
    ShowLoadingBar()
}

/**
 * The RowScope receiver matches a Button content slot; the lambda draws the Next label in white
 * Rubik semibold, followed by the next icon padded 15dp from the text.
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
