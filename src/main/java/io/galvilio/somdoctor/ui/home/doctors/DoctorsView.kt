/*
 * Renders the doctors screen: a title, a horizontal row of department tabs and a vertical list of
 * doctor cards grouped under department headers, all driven by state collected from
 * DoctorsViewModel. DoctorsView reads the view model's state and global variant, shows loading
 * failures as snackbars, and asks for a data refresh once on entry. Tapping a tab records the
 * selection locally, asks the view model to prepare that tab's data, then scrolls the shared
 * LazyListState to the first doctor of that group. DoctorCard and TabItem hold no state and only
 * report clicks through their callbacks.
 */
package io.galvilio.somdoctor.ui.home.doctors

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import de.palm.composestateevents.EventEffect
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.TabRowItem
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.theme.rubik
import io.galvilio.somdoctor.utils.componenthelpers.ShowLoadingBar
import io.galvilio.somdoctor.utils.componenthelpers.getDashboardBannerTitle
import io.galvilio.somdoctor.utils.componenthelpers.getDoctorsTitle
import io.galvilio.somdoctor.utils.composables.DashBoardBanner
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.shadow
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * navController serves both the banner tap and the redirect when no variant is set; onDoctorClick
 * receives the tapped DoctorsResponse only after the click has been logged through the view model.
 */
@Composable
fun DoctorsView(
    navController: NavController,
    onDoctorClick: (DoctorsResponse) -> Unit,
) {
    val scaffoldState = rememberScaffoldState()
    // The same list state is scrolled by the tab click handler and drives the LazyColumn, so tab
    // taps can move the doctor list.
    val listState = rememberLazyListState()
    // Scope tied to this composition; the tab click callback is not suspending, so
    // animateScrollToItem must be started inside it.
    val coroutineScope = rememberCoroutineScope()
    val model =
        koinViewModel<DoctorsViewModel>()
    val viewState = model.state.collectAsStateLifecycleAware()
    // The selected tab lives here rather than in the view model and starts at the all-departments
    // key, so it goes back to that key whenever this composable leaves composition and is
    // recreated.
    val selectedTabId = remember {
        mutableStateOf(DoctorsViewModel.ALL_DEPARTMENTS_KEY)
    }
    val globalVariant = model.globalVariable.collectAsStateLifecycleAware()

    // The message is shown, then onConsumed lets the view model mark the event as handled so a
    // recomposition does not show it again.
    EventEffect(
        event = viewState.value.loadingFailedEvent,
        onConsumed = model::onLoadingFailedEvent,
    ) { message -> scaffoldState.snackbarHostState.showSnackbar(message) }

    // Without a selected variant this screen has nothing to show, so return to the dashboard
    LaunchedEffect(Unit) {
        // With a Unit key this check runs once, on first composition, against whatever variant
        // value has been collected by then.
        if (globalVariant.value == null) {
            delay(500)
            navController.navigate(Screen.Dashboard.route)
        }
    }
    LaunchedEffect(Unit) {
        // Runs once per entry into composition; whether anything is actually reloaded is decided
        // by the view model.
        model.shouldUpdateData()
    }

    // A second scaffold state is built on the same snackbarHostState, so snackbars raised through
    // scaffoldState in EventEffect appear in this Scaffold's SnackbarHost.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        scaffoldState = rememberScaffoldState(snackbarHostState = scaffoldState.snackbarHostState),
        topBar = {
            DashBoardBanner(
                title = getDashboardBannerTitle(
                    viewState.value.globalVariants,
                    viewState.value.selectedHospital
                ),
                modifier = Modifier
                    .padding(start = 17.dp, top = 20.dp),
                enabled = !viewState.value.isLoading,
            ) {
                // The banner tap returns to the dashboard; the banner is disabled while isLoading
                // is true.
                navController.navigate(Screen.Dashboard.route)
            }
        },
        snackbarHost = { SnackbarHost(it) },
        backgroundColor = colorResource(id = R.color.ice_blue)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            // Heading text comes from the global variants and the selected hospital, capped at two
            // lines.
            SomDoctorText(
                text = getDoctorsTitle(
                    viewState.value.globalVariants,
                    viewState.value.selectedHospital
                ),
                modifier = Modifier.padding(start = 17.dp, top = 30.dp),
                fontSize = 32.sp,
                maxLines = 2,
            )
            // The empty message needs both an empty list and no load in progress; while the first
            // load runs with an empty list, the else branch renders empty lists and the loading
            // bar shows instead.
            if (viewState.value.doctors.isEmpty() && !viewState.value.isLoading) {
                // fillMaxHeight(0.7f) centres the message within the upper 70 percent of the space
                // left under the title.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.7f)
                        .padding(horizontal = 40.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                )
                {
                    SomDoctorText(
                        text = stringResource(id = R.string.no_doctors_title),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = colorResource(id = R.color.unselected_color),
                        textAlign = TextAlign.Center,
                    )
                    // The body may wrap to any number of lines, unlike the title above it.
                    SomDoctorText(
                        text = stringResource(id = R.string.no_doctors_body),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        color = colorResource(id = R.color.unselected_color),
                        maxLines = Int.MAX_VALUE,
                        textAlign = TextAlign.Center,
                        lineHeight = 14.sp,
                    )
                }
            } else {
                // Tabs come from modifiedTabs in the view state, not from the doctor list, so a
                // tab can exist for a group with no doctors.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentPadding = PaddingValues(
                        start = 17.dp,
                        top = 15.dp,
                        end = 17.dp,
                        bottom = 15.dp
                    ),
                    horizontalArrangement = Arrangement.spacedBy(15.dp)
                ) {
                    // Tabs are keyed by id, which must be unique because lazy lists reject
                    // duplicate keys; the same id is compared with doctor groupName values below.
                    items(viewState.value.modifiedTabs, key = { it.id }) { tabItem ->
                        TabItem(tabItem = tabItem, selected = selectedTabId.value == tabItem.id) {
                            selectedTabId.value = tabItem.id
                            model.prepareClickedTabDatas(tabItem.id)
                            var scrollItemIndex = 0
                            // Scroll target stays 0 when the tapped tab's group already heads the
                            // list. Otherwise it is the first doctor whose groupName equals the
                            // tab id, or 0 when no group matches (the "all" tab).
                            if (model.state.value.doctors.firstOrNull()?.groupName != tabItem.id) {
                                // With groups ordered [A, A, B, C], tapping tab C gives index 3;
                                // an id that matches no doctor makes indexOfFirst return -1, which
                                // is raised to 0.
                                scrollItemIndex =
                                    viewState.value.doctors.indexOfFirst { it.groupName == tabItem.id }.coerceAtLeast(0)
                            }
                            // The animated scroll runs in the composition scope, so it is
                            // cancelled if the screen leaves composition mid-animation.
                            coroutineScope.launch {
                                listState.animateScrollToItem(index = scrollItemIndex)
                            }
                        }
                    }
                }
                // Each doctor is exactly one item, with its group header drawn inside that item,
                // so a doctor's index in the list is also its scroll target and scrolling to it
                // lands on the header.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = 17.dp,
                        top = 10.dp,
                        end = 17.dp,
                        bottom = 10.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Items are keyed by position, so after a tab change reorders the list, items
                    // are matched by index rather than by doctor.
                    itemsIndexed(
                        items = viewState.value.doctors,
                        key = { index, _ -> index }) { index, doctorItem ->
                        if (index == 0 || viewState.value.doctors[index - 1].groupName != doctorItem.groupName) {
                            // A header is drawn at index 0 and wherever groupName differs from the
                            // previous doctor's, so each group gets one header only if its doctors
                            // are adjacent; order [A, B, A] yields three headers.
                            SomDoctorText(
                                text = model.getDepartmentTitle(doctorItem.groupName),
                                color = colorResource(id = R.color.unselected_color),
                                fontSize = 20.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                        // The hospital logo badge is shown only when a hospital is selected in the
                        // view state.
                        DoctorCard(
                            doctorItem,
                            viewState.value.selectedHospital != null,
                        ) {
                            // Department title falls back to an empty string when null; logging
                            // happens before the click is handed to the caller.
                            model.logDoctorItemClickEvent(doctorItem.name, doctorItem._departmentTitle ?: "")
                            onDoctorClick(doctorItem)
                        }
                    }
                }
            }
        }

        AnimatedVisibility(
            visible = viewState.value.isLoading,
            enter = fadeIn(),
            exit = fadeOut(),
            content = { ShowLoadingBar() }
        )
    }
}

/**
 * Declared on LazyItemScope, so it can only be called from lazy list item content, as in
 * DoctorsView.
 */
@Composable
fun LazyItemScope.DoctorCard(
    doctorItem: DoctorsResponse,
    showHospitalIcon: Boolean,
    onDoctorClick: () -> Unit,
) {
    // The whole card surface, photo included, is the click target.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onDoctorClick.invoke() },
        shape = RoundedCornerShape(20.dp),
        color = colorResource(id = R.color.doctor_card_background),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(90.dp)
                    .align(Alignment.CenterVertically),
                contentAlignment = Alignment.BottomEnd
            ) {
                // Uses only the first photo; a null or empty photos list gives a null model, and
                // the placeholder drawable is used both while loading and when loading fails.
                AsyncImage(
                    model = doctorItem.photos?.firstOrNull()?.url,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .border(2.dp, Color.White, CircleShape)
                        .clip(CircleShape),
                    placeholder = painterResource(R.drawable.ic_doctor_placeholder),
                    error = painterResource(R.drawable.ic_doctor_placeholder),
                    contentScale = ContentScale.Crop
                )
                // With the Box aligned BottomEnd, the 25 dp logo sits over the lower right corner
                // of the 90 dp photo.
                if (showHospitalIcon) {
                    AsyncImage(
                        model = doctorItem.hospitalLogo?.firstOrNull()?.url,
                        contentDescription = null,
                        modifier = Modifier
                            .size(25.dp)
                            .clip(CircleShape),
                        placeholder = painterResource(R.drawable.somdoctor_placeholder),
                        error = painterResource(R.drawable.somdoctor_placeholder),
                        contentScale = ContentScale.Crop
                    )
                }
            }
            Column(Modifier.align(Alignment.CenterVertically)) {
                // The name is allowed two lines; the end padding keeps it off the card's inner
                // edge.
                SomDoctorText(
                    text = doctorItem.name,
                    modifier = Modifier.padding(end = 8.dp),
                    fontSize = 25.sp,
                    maxLines = 2,
                )
                // Fixed gap between the name and the speciality chip.
                Spacer(modifier = Modifier.height(5.dp))
                // White rounded chip that clips the speciality text's background to its shape.
                Box(
                    Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color.White)
                ) {
                    // Explicit color, size, weight and font family take precedence over the button
                    // typography style, which supplies only the remaining attributes; long
                    // specialities are cut to one line with an ellipsis.
                    Text(
                        text = doctorItem.speciality,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                        color = colorResource(id = R.color.unselected_color),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = rubik,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.button
                    )
                }
            }
        }
    }
}

/**
 * Only the unselected branch is clickable, so tapping the already selected tab does nothing and
 * does not rescroll the list.
 */
@Composable
fun TabItem(tabItem: TabRowItem, selected: Boolean, onClick: () -> Unit) {
    if (selected) {
        // The selected pill is blue with a blue shadow offset 10 dp downward and the same 23 dp
        // corner radius as its background.
        val modifier = Modifier
            .height(45.dp)
            .wrapContentWidth()
            .background(
                colorResource(id = R.color.blue),
                RoundedCornerShape(23.dp)
            )
            .shadow(
                color = colorResource(
                    id = R.color.blue
                ),
                borderRadius = 23.dp,
                blurRadius = 10.dp,
                offsetY = 10.dp,
                offsetX = 0.dp,
                spread = 1.dp
            )
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The text centres itself with align, overriding the Box's TopStart content alignment;
            // the padding sets the pill's width around the name.
            SomDoctorText(
                text = tabItem.name,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 22.dp, vertical = 14.dp),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    } else {
        // The unselected pill has the same height and shape on a white background, with clickable
        // added last so the whole pill takes taps.
        val modifier = Modifier
            .height(45.dp)
            .wrapContentWidth()
            .background(
                Color.White,
                RoundedCornerShape(23.dp)
            )
            .clickable {
                onClick.invoke()
            }
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Same layout as the selected text, only in the unselected color instead of white.
            SomDoctorText(
                text = tabItem.name,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 22.dp, vertical = 14.dp),
                color = colorResource(id = R.color.unselected_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
