/*
 * Draws the home dashboard with a hospital-picker bottom sheet layered around it, and keeps both
 * in step with DashBoardViewModel. The route collects the hospital list, the selected hospital,
 * the loading flag and the error messages, hands search keystrokes and taps back to the view
 * model, and shows a Toast for each error. One sheet state is shared: it is passed to the
 * hospital-visit action, while the close icon and the back button hide it. Leaving the screen, or
 * closing it from the dashboard, resets the view model's search to an empty string, so the next
 * visit starts with an unfiltered list.
 */
package io.galvilio.somdoctor.ui.home.dashboard

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.remote.Hospital
import io.galvilio.somdoctor.theme.SomDoctorAppTheme
import io.galvilio.somdoctor.utils.composables.SomDoctorButton
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.composables.loginTextFieldModifier
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import io.galvilio.somdoctor.utils.extensions.isEnglishLocale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * The view model defaults to a Koin-provided instance. The three callbacks leave the dashboard,
 * and the dashboard's own close path also clears the search first.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
@Composable
fun DashBoardRoute(
    viewModel: DashBoardViewModel = koinViewModel(),
    navigateToDoctors: () -> Unit,
    navigateToHomeCare: () -> Unit,
    close: () -> Unit
) {
    // Each collectAsStateLifecycleAware call turns a view model stream into Compose state, so any
    // new value recomposes the parts of the screen that read it.
    val hospitals by viewModel.hospitalList.collectAsStateLifecycleAware()
    val selectedHospital by viewModel.selectedHospital.collectAsStateLifecycleAware()
    val globalVariant by viewModel.globalVariant.collectAsStateLifecycleAware()
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    // The confirmValueChange lambda accepts every state change. skipHalfExpanded makes the sheet
    // go straight from hidden to fully expanded.
    val modalSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { true },
        skipHalfExpanded = true
    )
    val loading by viewModel.loading.collectAsStateLifecycleAware()
    val context = LocalContext.current

    // The handler is active only while the sheet is visible, so Back hides the sheet instead of
    // leaving the screen. Once the sheet is hidden, Back goes to the next handler in line.
    BackHandler(enabled = modalSheetState.isVisible) {
        coroutineScope.launch { modalSheetState.hide() }
    }

    // Keyed on Unit, this collector starts once when the route enters composition and runs until
    // it leaves. Each error message becomes a short Toast.
    LaunchedEffect(key1 = Unit) {
        viewModel.error.collectLatest { message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    // The cleanup runs when the route leaves composition. It hides any open keyboard and clears
    // the view model's search, so a filtered list does not carry over to the next visit.
    DisposableEffect(key1 = Unit) {
        onDispose {
            keyboardController?.hide()
            viewModel.search("")
        }
    }

    // The sheet takes 90% of the screen height. Search text goes straight to viewModel.search, and
    // a tapped row goes to setHospital. The Done button calls navigateToDoctors without hiding the
    // sheet first.
    ModalBottomSheetLayout(
        sheetContent = {
            SheetContent(
                modifier = Modifier.fillMaxHeight(0.9f),
                onTextChange = viewModel::search,
                selectedHospitalId = selectedHospital?.id,
                hospitalList = hospitals,
                onSelectedChanged = viewModel::setHospital,
                onClose = {
                    keyboardController?.hide()
                    coroutineScope.launch { modalSheetState.hide() }
                },
                onDone = navigateToDoctors
            )
        },
        modifier = Modifier
            .navigationBarsPadding()
            .statusBarsPadding(),
        sheetState = modalSheetState,
        sheetShape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        sheetBackgroundColor = Color.White
    ) {

        // The settings icon clears the search text so the list starts unfiltered next time.
        DashBoardScreen(
            close = {
                viewModel.search("")
                close()
            },
            onHomeCareVisit = navigateToHomeCare,
            onBookHospitalVisit = HospitalAction(viewModel, modalSheetState, coroutineScope),
            onOnlineHealthcare = OnlineAction(viewModel, close)
        )

    }

    // The loader fades in and out with the view model's loading flag. It is placed after the sheet
    // layout so that it is drawn after it.
    AnimatedVisibility(
        visible = loading,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        DashBoardLoader()
    }

}

/**
 * Builds the sheet's body. It reports text changes and row taps through callbacks and keeps no
 * hospital data of its own, so the list it shows is whatever the caller passes in. Selection is
 * shown by matching ids, and a null selectedHospitalId leaves no row marked.
 */
@Composable
private fun SheetContent(
    modifier: Modifier = Modifier,
    onTextChange: (String) -> Unit,
    selectedHospitalId: String?,
    hospitalList: List<Hospital>,
    onSelectedChanged: (Hospital) -> Unit,
    onClose: () -> Unit,
    onDone: () -> Unit
) {
    val context = LocalContext.current
    // The field's text is kept here in local state, while the view model only receives each
    // change. Because of that, the text in the field and the view model's search can differ after
    // the route clears the search.
    var searchText by remember { mutableStateOf("") }
    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .padding(20.dp),
        bottomBar = {
            SomDoctorButton(
                enabled = true,
                modifier = Modifier
                    .fillMaxWidth()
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
        backgroundColor = Color.White,
    ) { paddings ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddings),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The test tag lets UI tests find and tap the close control. A tap calls onClose,
            // which hides the keyboard and then the sheet.
            Image(
                painter = painterResource(id = R.drawable.ic_bottomsheet_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.End)
                    .testTag("hospital_sheet_close")
                    .clickable { onClose() }
            )
            SomDoctorText(
                text = stringResource(R.string.select_hospital),
                fontSize = 25.sp
            )

            Spacer(modifier = Modifier.height(16.dp))
            // Every keystroke updates the local text first, so the field shows it, and then
            // forwards the same string to onTextChange.
            SomDoctorTextField(
                value = searchText,
                onValueChange = {
                    searchText = it
                    onTextChange(it)
                },
                modifier = loginTextFieldModifier(Modifier),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrect = false,
                    keyboardType = KeyboardType.Text
                ),
                textStyle = loginTextFieldTextStyle.copy(
                    color = colorResource(id = R.color.doctor_spec_title_color)
                ),
                shape = RoundedCornerShape(12.dp),
                hint = stringResource(R.string.select_hospital_search),
                leadingIcon = {
                    Icon(imageVector = Icons.Default.Search, contentDescription = null)
                },
                colors = TextFieldDefaults.textFieldColors(
                    textColor = Color.Black,
                    backgroundColor = colorResource(id = R.color.ice_blue),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                ),
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Rows are spaced 12dp apart. The top padding of 30dp adds to the 10dp spacer above,
            // so the list starts below the search field.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(top = 30.dp, bottom = 20.dp),
            ) {
                // The name follows the device locale: nameEn for English and nameSo otherwise.
                // Only the first logo is used, and an empty logo list gives an empty string
                // instead of null.
                items(items = hospitalList) { hospital ->
                    HospitalItem(
                        hospitalName = if (context.isEnglishLocale) hospital.nameEn else hospital.nameSo,
                        hospitalImg = hospital.logo.firstOrNull()?.url ?: "",
                        isSelected = hospital.id == selectedHospitalId,
                        onSelect = { onSelectedChanged(hospital) }
                    )
                }
            }
        }
    }
}

/**
 * Draws one tappable hospital card with a round logo on the left and a selection mark on the
 * right. The whole card surface handles the tap.
 */
@Composable
internal fun HospitalItem(
    hospitalName: String,
    hospitalImg: String,
    isSelected: Boolean,
    onSelect: () -> Unit
) {
    // The drawable is chosen again only when isSelected changes: ic_success when selected,
    // not_selected otherwise.
    val icon = remember(isSelected) {
        if (isSelected) R.drawable.ic_success else R.drawable.not_selected
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onSelect() },
        shape = RoundedCornerShape(15.dp),
        color = colorResource(id = R.color.doctor_card_background)
    ) {
        // SpaceBetween pushes the logo-and-name group to the start of the card and the selection
        // icon to the end.
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The logo is loaded asynchronously and clipped to a 33dp circle. The same
                // placeholder drawable is shown while the image loads and if loading fails.
                AsyncImage(
                    model = hospitalImg,
                    contentDescription = null,
                    modifier = Modifier
                        .size(33.dp)
                        .clip(CircleShape),
                    placeholder = painterResource(R.drawable.somdoctor_placeholder),
                    error = painterResource(R.drawable.somdoctor_placeholder)
                )

                SomDoctorText(
                    text = hospitalName,
                    fontSize = 16.sp,
                    color = colorResource(id = R.color.black_text)
                )
            }

            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )
        }
    }

}

/**
 * The preview shows a selected card with an empty image model, so the placeholder logo and the
 * ic_success mark both appear.
 */
@Preview(showBackground = true)
@Composable
private fun HospitalItemPreview() {
    SomDoctorAppTheme {
        HospitalItem(
            hospitalName = "Hospital",
            hospitalImg = "",
            isSelected = true,
            onSelect = {}
        )
    }
}
