/*
 * Renders the profile screen: a top banner with back and settings navigation, a header showing the
 * stored name and phone, editable first-name, last-name and phone fields, and a gender picker, all
 * backed by a ProfileViewModel obtained from Koin. The view model exposes two user-data flows.
 * initialUserDatas feeds the header, while userDatas feeds the fields, and every keystroke, focus
 * change or Done key is sent back through computePersonalDatas, so each field shows only what the
 * view model currently holds. One-shot events from its state stream are consumed with EventEffect:
 * failures and empty-field notices become snackbars, and a logout restarts at LauncherActivity.
 * While isLoading is true, a spinner dialog that ignores dismiss requests covers the screen and
 * the banner is disabled.
 */
package io.galvilio.somdoctor.ui.home.profile

import android.app.Activity
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import de.palm.composestateevents.EventEffect
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.ui.launch.LauncherActivity
import io.galvilio.somdoctor.utils.componenthelpers.PrefixTransformation
import io.galvilio.somdoctor.utils.composables.clearFocusOnKeyboardDismiss
import io.galvilio.somdoctor.utils.composables.focusableProfileFieldModifier
import io.galvilio.somdoctor.utils.composables.loginTextFieldTextStyle
import io.galvilio.somdoctor.utils.composables.DashBoardBanner
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.SomDoctorTextField
import io.galvilio.somdoctor.utils.componenthelpers.getDashboardBannerTitle
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterialApi::class)
@Composable
@Suppress("LongMethod", "ComplexMethod", "NestedBlockDepth")
fun ProfileView(navController: NavController) {
    // Resolved through Koin's compose helper, so the same ProfileViewModel instance survives
    // recomposition for as long as the surrounding ViewModel store lives.
    val viewModel = koinViewModel<ProfileViewModel>()

    val context = LocalContext.current
    // The screen must be hosted with an Activity as its LocalContext, because the logout handler
    // starts and finishes that activity; the cast throws if the context is anything else.
    val activity = context as Activity

    // userDatas is the working copy that the text fields read, and it changes on every edit.
    // initialUserDatas is read only by the header below, so the displayed name and phone stay put
    // while the user types.
    val userEnteredDatas by viewModel.userDatas.collectAsState()
    val initialUserDatas by viewModel.initialUserDatas.collectAsState()

    val scaffoldState = rememberScaffoldState()

    val softwareController = LocalSoftwareKeyboardController.current
    // Remembered so the same FocusRequester survives recomposition; it is attached to the
    // first-name, last-name and phone fields.
    val focusRequester = remember {
        FocusRequester()
    }

    // Holds the one-shot events consumed below and the isLoading flag that gates the banner and
    // the loading dialog.
    val uiState = viewModel.stateStream.collectAsStateLifecycleAware()

    // Passed with globalVariables to getDashboardBannerTitle to build the banner title.
    val selectedHospital by viewModel.selectedHospital.collectAsStateLifecycleAware()

    val globalVariables = viewModel.globalVariable.collectAsStateLifecycleAware()

    // Keyed on Unit, so the check runs once when the screen enters composition; if globalVariables
    // becomes null later, this block does not run again and nothing navigates.
    LaunchedEffect(Unit) {
        // A null value on that first run sends the user to the Dashboard route instead of showing
        // the profile.
        if (globalVariables.value == null) {
            navController.navigate(Screen.Dashboard.route)
        }
    }

    // EventEffect runs the action when the event is triggered and then calls onConsumed, so the
    // view model can reset the event and a recomposition does not repeat the logout.
    EventEffect(
        event = uiState.value.logOutEvent,
        onConsumed = viewModel::onLogOutEvent,
        action = {
            val intent = Intent(activity, LauncherActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }
    )

    // showSnackbar suspends until the snackbar is dismissed or times out, and onConsumed runs
    // after that. Each of the three message events therefore shows its text once, through the
    // shared snackbarHostState.
    EventEffect(
        event = uiState.value.loadingFailedEvent,
        onConsumed = viewModel::onLoadFailedEvent
    ) { message ->
        scaffoldState.snackbarHostState.showSnackbar(message)
    }

    // Same pattern for a failed update: the message string carried by the event is shown as a
    // snackbar.
    EventEffect(
        event = uiState.value.updateFailedEvent,
        onConsumed = viewModel::onUpdateFailedEvent
    ) { message ->
        scaffoldState.snackbarHostState.showSnackbar(message)
    }

    // Same pattern for the empty-field notice raised by the view model, which the UI only
    // displays.
    EventEffect(
        event = uiState.value.fieldIsEmptyEvent,
        onConsumed = viewModel::onFieldIsEmptyEvent
    ) { message ->
        scaffoldState.snackbarHostState.showSnackbar(message)
    }

    // The Scaffold gets a fresh scaffold state built on the outer snackbarHostState, so snackbars
    // raised by the EventEffects above appear in this Scaffold's snackbarHost.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        scaffoldState = rememberScaffoldState(snackbarHostState = scaffoldState.snackbarHostState),
        backgroundColor = colorResource(id = R.color.ice_blue),
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 17.dp,
                        top = 14.dp,
                        end = 17.dp
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The banner is disabled while loading, so the back navigation cannot fire
                // mid-request. A click pops the back stack rather than navigating to a fixed
                // route.
                DashBoardBanner(
                    title = getDashboardBannerTitle(
                        globalVariables.value,
                        selectedHospital
                    ),
                    enabled = !uiState.value.isLoading,
                    onClick = {
                        navController.popBackStack()
                    }
                )

                // The button has empty content and draws its icon with the paint modifier at 32dp.
                // The "settings" test tag lets UI tests find it, and a click pushes the Settings
                // route.
                IconButton(
                    onClick = {navController.navigate(Screen.Settings.route)},
                    modifier = Modifier
                        .size(size = 32.dp)
                        .testTag("settings")
                        .paint(
                            painterResource(id = R.drawable.ic_settings)
                        )
                ) {}
            }
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Screen title in 32sp, indented 17dp to match the fields below.
                SomDoctorText(
                    modifier = Modifier.padding(
                        start = 17.dp,
                        top = 29.dp
                    ),
                    text = stringResource(id = R.string.profile),
                    fontSize = 32.sp
                )

                // Called inside this Column's scope because UserProfileImage is a ColumnScope
                // extension that centres itself with align.
                UserProfileImage()

                // Joins the stored first and last name with a space and centres the result
                // horizontally.
                SomDoctorText(
                    text = "${initialUserDatas.firstName} ${initialUserDatas.lastName}",
                    fontSize = 25.sp,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 12.dp)
                )


                // A null phone number renders as an empty string, so the line keeps its place in
                // the layout.
                SomDoctorText(
                    text = initialUserDatas.phoneNumber ?: "",
                    fontSize = 14.sp,
                    color = colorResource(R.color.doctor_spec_title_color),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 3.dp)
                )

                // Section label placed 60dp below the header, above the editable fields.
                SomDoctorText(
                    text = stringResource(R.string.personal_info),
                    fontSize = 12.sp,
                    color = colorResource(R.color.doctor_spec_title_color),
                    modifier = Modifier.padding(
                        start = 17.dp,
                        top = 60.dp
                    )
                )

                // Tracks whether the first-name field is focused. It drives
                // focusableProfileFieldModifier's styling and whether the ok icon appears.
                var firstNameFocused by remember {
                    mutableStateOf(false)
                }

                // Each keystroke goes to computePersonalDatas tagged FirstName. The field's value
                // comes back from userDatas, so the text shown is whatever the view model stored.
                SomDoctorTextField(
                    value = userEnteredDatas.firstName ?: "",
                    onValueChange = { value ->
                        viewModel.computePersonalDatas(value, NowChangingPersonalDatas.FirstName)
                    },
                    modifier = Modifier
                        .clearFocusOnKeyboardDismiss()
                        .focusRequester(focusRequester)
                        .onFocusChanged {
                            // Reads viewModel.userDatas.value at callback time rather than the
                            // userEnteredDatas snapshot captured at composition, so the latest
                            // text is used even if no recomposition has run since the last edit.
                            when {
                                it.isFocused -> {
                                    // On gaining focus, the current first name is resent with the
                                    // FirstName tag, with null becoming "".
                                    viewModel.computePersonalDatas(
                                        viewModel.userDatas.value.firstName ?: "",
                                        NowChangingPersonalDatas.FirstName
                                    )
                                    // Set after the view-model call, so the icon and styling
                                    // switch on in the same recomposition the focus change causes.
                                    firstNameFocused = true
                                }
                                else -> {
                                    // On losing focus, the one-argument overload receives the
                                    // whole current user data. The Done key below makes the same
                                    // call.
                                    viewModel.computePersonalDatas(viewModel.userDatas.value)
                                    // Clears the local flag, which removes the ok icon and the
                                    // focused styling.
                                    firstNameFocused = false
                                }
                            }
                        }
                        .padding(
                            start = 17.dp,
                            top = 10.dp,
                            end = 17.dp
                        )
                        .focusableProfileFieldModifier(firstNameFocused),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            softwareController?.hide()
                            viewModel.computePersonalDatas(viewModel.userDatas.value)
                        }
                    ),
                    textStyle = loginTextFieldTextStyle,
                    shape = RoundedCornerShape(12.dp),
                    hint = stringResource(R.string.firstname_hint),
                    trailingIcon = {
                        if (firstNameFocused) {
                            // The ok icon has an empty contentDescription and appears only while
                            // the field is focused.
                            Icon(
                                painter = painterResource(R.drawable.ic_ok),
                                contentDescription = ""
                            )
                        }
                    }
                )

                // Same focus flag as the first name, but for the last-name field.
                var lastNameFocused by remember { mutableStateOf(false) }

                // Mirrors the first-name field step for step, but with the LastName tag and the
                // lastName value; a change to one usually needs the same change in the other two
                // fields.
                SomDoctorTextField(
                    value = userEnteredDatas.lastName ?: "",
                    onValueChange = {
                        viewModel.computePersonalDatas(it, NowChangingPersonalDatas.LastName)
                    },
                    modifier = Modifier
                        .clearFocusOnKeyboardDismiss()
                        .focusRequester(focusRequester)
                        .onFocusChanged {
                            // Focus gained resends the last name with the LastName tag; focus lost
                            // sends the full user data through the one-argument overload.
                            when {
                                it.isFocused -> {
                                    // Reads the view model's current value rather than the
                                    // composition snapshot, for the same reason as the first-name
                                    // field.
                                    viewModel.computePersonalDatas(
                                        viewModel.userDatas.value.lastName ?: "",
                                        NowChangingPersonalDatas.LastName
                                    )
                                    // Turns on the focused styling and ok icon for this field
                                    // only.
                                    lastNameFocused = true
                                }
                                else -> {
                                    // The same whole-record call that Done triggers, so leaving
                                    // the field and pressing Done produce the same view-model
                                    // input.
                                    viewModel.computePersonalDatas(viewModel.userDatas.value)
                                    // Turns off this field's focused styling and ok icon.
                                    lastNameFocused = false
                                }
                            }
                        }
                        .padding(
                            start = 17.dp,
                            top = 10.dp,
                            end = 17.dp
                        )
                        .focusableProfileFieldModifier(lastNameFocused),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            softwareController?.hide()
                            viewModel.computePersonalDatas(viewModel.userDatas.value)
                        }
                    ),
                    textStyle = loginTextFieldTextStyle,
                    shape = RoundedCornerShape(12.dp),
                    hint = stringResource(R.string.lastname_hint),
                    trailingIcon = {
                        if (lastNameFocused) {
                            // Decorative confirmation icon, shown only while the last-name field
                            // has focus.
                            Icon(
                                painter = painterResource(R.drawable.ic_ok),
                                contentDescription = ""
                            )
                        }
                    }
                )

                // Focus flag for the phone field, used the same way as the two name flags.
                var phoneFocused by remember { mutableStateOf(false) }

                // Binds to phoneNumberShort, not the phoneNumber shown in the header. The keyboard
                // is numeric, and PrefixTransformation is a visual transformation, so the "+" it
                // adds affects display only and never reaches onValueChange.
                SomDoctorTextField(
                    value = userEnteredDatas.phoneNumberShort ?: "",
                    onValueChange = {
                        viewModel.computePersonalDatas(it, NowChangingPersonalDatas.Phone)
                    },
                    modifier = Modifier
                        .clearFocusOnKeyboardDismiss()
                        .focusRequester(focusRequester)
                        .onFocusChanged {
                            // Same focus protocol as the name fields, using the Phone tag and
                            // phoneNumberShort.
                            when {
                                it.isFocused -> {
                                    // Resends the short phone number with null becoming "", read
                                    // from the view model at callback time.
                                    viewModel.computePersonalDatas(
                                        viewModel.userDatas.value.phoneNumberShort ?: "",
                                        NowChangingPersonalDatas.Phone
                                    )
                                    // Enables the phone field's focused styling and ok icon.
                                    phoneFocused = true
                                }
                                else -> {
                                    // Leaving the phone field submits the full current user data,
                                    // as Done does.
                                    viewModel.computePersonalDatas(viewModel.userDatas.value)
                                    // Clears the phone field's focus flag.
                                    phoneFocused = false
                                }
                            }
                        }
                        .padding(
                            start = 17.dp,
                            top = 10.dp,
                            end = 17.dp
                        )
                        .focusableProfileFieldModifier(phoneFocused),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            softwareController?.hide()
                            viewModel.computePersonalDatas(viewModel.userDatas.value)
                        }
                    ),
                    textStyle = loginTextFieldTextStyle,
                    shape = RoundedCornerShape(12.dp),
                    hint = stringResource(R.string.login_number_hint),
                    visualTransformation = PrefixTransformation("+"),
                    trailingIcon = {
                        if (phoneFocused) {
                            // Decorative ok icon shown only while the phone field has focus.
                            Icon(
                                painter = painterResource(R.drawable.ic_ok),
                                contentDescription = ""
                            )
                        }
                    }
                )

                // Wraps the gender field and its DropdownMenu in one Column, so the menu is
                // anchored to this block.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // One flag drives three things: whether the menu is open, the field's focused
                    // styling, and the arrow's 180-degree rotation.
                    var genderExpanded by remember { mutableStateOf(false) }
                    // Built from string resources on every recomposition, so the labels follow the
                    // current locale. The label chosen below is passed to setGenderOption as that
                    // localized text.
                    val genderItems = listOf(
                        stringResource(R.string.gender_option1),
                        stringResource(R.string.gender_option2)
                    )
                    // Remembered across recompositions and set when a menu item is picked.
                    var selectedGenderOption by remember { mutableStateOf("") }

                    // Read-only with a no-op onValueChange, so the gender can change only through
                    // the menu. Disabled, so taps reach its clickable instead of the text field.
                    // The text shown comes from userEnteredDatas.gender, capitalized for display.
                    SomDoctorTextField(
                        userEnteredDatas.gender?.capitalize() ?: "",
                        onValueChange = {},
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.None,
                            autoCorrect = false,
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Next
                        ),
                        modifier = Modifier
                            .padding(start = 17.dp, top = 10.dp, end = 17.dp, bottom = 16.dp)
                            .focusableProfileFieldModifier(genderExpanded)
                            .clickable { genderExpanded = true },
                        textStyle = loginTextFieldTextStyle,
                        shape = RoundedCornerShape(12.dp),
                        hint = stringResource(R.string.gender),
                        enabled = false,
                        readOnly = true,
                        trailingIcon = {
                            Icon(
                                imageVector = Icons.Filled.ArrowDropDown,
                                contentDescription = null,
                                modifier = Modifier.rotate(if (genderExpanded) 180f else 0f)
                            )
                        }
                    )

                    // Tapping outside the menu or pressing back calls onDismissRequest, which only
                    // closes the menu and leaves the gender unchanged.
                    DropdownMenu(
                        expanded = genderExpanded,
                        onDismissRequest = { genderExpanded = false },
                        modifier = Modifier.background(Color.White)
                    ) {
                        // Each label becomes one clickable row. A click records the label, hands
                        // it to setGenderOption, then closes the menu, so the new gender appears
                        // once userDatas updates.
                        genderItems.forEach { label ->
                            SomDoctorText(
                                modifier = Modifier.clickable(
                                    onClick = {
                                        selectedGenderOption = label
                                        viewModel.setGenderOption(label)
                                        genderExpanded = false
                                    }
                                ),
                                text = label,
                                fontSize = 12.sp,
                                color = colorResource(R.color.doctor_spec_title_color)
                            )
                        }
                    }
                }
            }

            AnimatedVisibility(
                visible = uiState.value.isLoading, enter = fadeIn(), exit = fadeOut()
            ) {
                // The empty onDismissRequest keeps the dialog open on back press or outside taps,
                // so it blocks input until isLoading turns false and AnimatedVisibility fades it
                // out.
                Dialog(onDismissRequest = { }) {
                    // An indeterminate spinner, since the state carries no progress value.
                    CircularProgressIndicator()
                }
            }
        },
        snackbarHost = {
            SnackbarHost(it) { data ->
                Snackbar(snackbarData = data)
            }
        }
    )
}

/**
 * Declared on ColumnScope so the card can centre itself with align(CenterHorizontally), which
 * means it can only be called from inside a Column.
 */
@Composable
fun ColumnScope.UserProfileImage() {
    // Elevation for the circular card, which uses the screen's ice_blue background colour. The
    // card has an empty content block.
    val cardElevation = 10.dp
    Card(
        modifier = Modifier
            .wrapContentSize()
            .padding(
                top = 40.dp
            )
            .align(Alignment.CenterHorizontally),
        shape = CircleShape,
        backgroundColor = colorResource(id = R.color.ice_blue),
        elevation = cardElevation
    ) {

    }
}
