/*
 * Renders the appointments screen. A Koin view model supplies the selected tab, the appointment
 * list, the loading and failure state, the current hospital and the app variant as flows, which
 * are collected into Compose state. The screen shows a banner, a title and a two-tab switcher,
 * then either an empty placeholder or one card per appointment. Appointments are fetched once on
 * entry and again on pull-to-refresh, and failures surface as a snackbar. Tab clicks go back to
 * the view model, whose new selectedTab drives the tab colors. Tapping a card hands that
 * appointment to the detail route through saved state.
 */
package io.galvilio.somdoctor.ui.home.appointments

import androidx.compose.animation.Animatable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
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
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import de.palm.composestateevents.EventEffect
import io.galvilio.somdoctor.R
import io.galvilio.somdoctor.data.model.local.SelectedAppointmentTab
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.utils.componenthelpers.getAppointmentsTitle
import io.galvilio.somdoctor.utils.componenthelpers.getDashboardBannerTitle
import io.galvilio.somdoctor.utils.composables.DashBoardBanner
import io.galvilio.somdoctor.utils.composables.SomDoctorText
import io.galvilio.somdoctor.utils.composables.shadow
import io.galvilio.somdoctor.utils.extensions.collectAsStateLifecycleAware
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import kotlinx.coroutines.delay
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AppointmentsView(navController: NavController) {

    // Every state below is read through .value inside composables, so a new emission from the view
    // model recomposes only the parts that read it.
    val viewModel = koinViewModel<AppointmentsViewModel>()
    val tabState = viewModel.selectedTab.collectAsState()
    val appointmentsList = viewModel.appointmentsList.collectAsState()
    val scaffoldState = rememberScaffoldState()
    val state = viewModel.stateStream.collectAsStateLifecycleAware()
    val currentHospital = viewModel.selectedHospital.collectAsStateLifecycleAware()
    val flavorState = viewModel.globalVariable.collectAsStateLifecycleAware()

    // When the state holds a triggered failure event, its string is shown in the snackbar and then
    // reported as consumed to the view model, so the same failure is not shown again when the
    // screen recomposes.
    EventEffect(
        event = state.value.loadingFailedEvent,
        onConsumed = viewModel::onLoadingFailedEvent,
        action = {
            scaffoldState.snackbarHostState.showSnackbar(it)
        }
    )
    // The refresh spinner follows isLoading, so it stays visible until the view model clears that
    // flag. Pulling calls the same fetch that runs on entry.
    val pullRefreshState =
        rememberPullRefreshState(state.value.isLoading, { viewModel.fetchAppointments() })

    // Keyed on Unit, this runs once each time the screen enters composition and not on
    // recomposition. Coming back to this screen from the back stack fetches again.
    LaunchedEffect(key1 = Unit, block = {
        viewModel.fetchAppointments()
    })

    // Without a selected app variant there is nothing to show here, so go back to the dashboard
    LaunchedEffect(key1 = Unit, block = {
        if (flavorState.value == null) {
            // The variant is checked only once, when the effect starts, so a variant that turns
            // null later does not trigger this navigation. navigate pushes the dashboard on top of
            // the back stack instead of popping this screen.
            delay(500)
            navController.navigate(Screen.Dashboard.route)
        }
    })

    // The pullRefresh modifier sits on a Box around the Scaffold so that it receives the list's
    // nested scroll. It also lets the indicator be drawn above the Scaffold as a later child.
    Box(Modifier.pullRefresh(pullRefreshState), Alignment.TopStart) {
        // The Scaffold state reuses the outer snackbarHostState, so snackbars posted by the
        // EventEffect appear in the host this Scaffold renders.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            scaffoldState = rememberScaffoldState(snackbarHostState = scaffoldState.snackbarHostState),
            topBar = {
                DashBoardBanner(
                    getDashboardBannerTitle(flavorState.value, currentHospital.value),
                    modifier = Modifier.padding(start = 17.dp, top = 20.dp),
                    enabled = !state.value.isLoading,
                    onClick = { navController.navigate(Screen.Dashboard.route) }
                )
            },
            snackbarHost = {
                SnackbarHost(it) { data ->
                    Snackbar(snackbarData = data)
                }
            },
            backgroundColor = colorResource(id = R.color.ice_blue),
            content = { innerPadding ->
                Column(
                    Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                ) {
                    // The title depends on the variant and is capped at two lines.
                    SomDoctorText(
                        modifier = Modifier.padding(start = 17.dp, top = 60.dp),
                        fontSize = 32.sp,
                        text = getAppointmentsTitle(flavorState.value),
                        maxLines = 2
                    )
                    // The tab bar gets the view model so its clicks can change selectedTab, which
                    // flows back in through tabState.
                    AppointmentTabbar(tabState.value, viewModel)
                    LazyColumn(
                        Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(),
                        contentPadding = PaddingValues(bottom = 10.dp)
                    ) {
                        // A null list and an empty list both show the placeholder, under the fixed
                        // key "empty".
                        val list = appointmentsList.value
                        if (list.isNullOrEmpty()) {
                            item(key = "empty") {
                                EmptyView(selectedTab = tabState.value)
                            }
                        } else {
                            // Items have no key, so Compose identifies the cards by position. A
                            // reordered list reuses each card's state by index.
                            items(list.size) { index ->
                                AppointMenCardItem(
                                    list[index],
                                    navController,
                                    flavorState.value.shouldShowHospitalIcon()
                                )
                            }
                        }
                    }
                }
                AnimatedVisibility(
                    visible = state.value.isLoading,
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {

                }
            })
        // The indicator is drawn last, so it sits above the Scaffold, centered at the top.
        PullRefreshIndicator(
            state.value.isLoading,
            pullRefreshState,
            Modifier.align(Alignment.TopCenter)
        )
    }
}

/**
 * Fills the whole visible area of the LazyColumn through fillParentMaxSize, so the two lines stay
 * centered in the viewport and not at the top of the list. The heading is always the same, and the
 * description depends on the tab.
 */
@Composable
fun LazyItemScope.EmptyView(selectedTab: SelectedAppointmentTab) {
    Box(modifier = Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            SomDoctorText(
                text = stringResource(id = R.string.nothing_here_yet),
                color = colorResource(id = R.color.unselected_color),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.SemiBold
            )

            // Any tab other than UPCOMING gets the past description.
            SomDoctorText(
                text = if (selectedTab == SelectedAppointmentTab.UPCOMING) stringResource(id = R.string.empty_upcoming_description) else stringResource(
                    id = R.string.empty_past_description
                ),
                color = colorResource(id = R.color.unselected_color),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Normal
            )
        }
    }
}

/**
 * Draws one appointment card. Its height is 38% of the list's viewport, so an 800dp viewport gives
 * cards about 304dp tall, whatever the text length. The padding comes before the shadow,
 * background and clickable, so the 25dp top and 17dp side gaps stay outside the card and do not
 * react to taps. The card shows the date and a status pill at the top, and the doctor's photo,
 * name and speciality at the bottom.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun LazyItemScope.AppointMenCardItem(
    appointment: AppointmentsResponse,
    navController: NavController,
    showHospitalIcon: Boolean
) {
    val blue = colorResource(id = R.color.blue)
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .padding(start = 17.dp, top = 25.dp, end = 17.dp)
            .shadow(
                blue,
                20.dp,
                20.dp,
                10.dp,
                10.dp,
                2.dp
            )
            .background(colorResource(id = R.color.blue), RoundedCornerShape(20.dp))
            .fillParentMaxHeight(0.38f)
            .fillMaxWidth()
            .clickable {
                // The appointment is stored on the current back-stack entry, which is this list
                // screen and not the destination, under the key "appointmentData".
                // SavedStateHandle.set only accepts types a Bundle can hold and throws for others.
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "appointmentData",
                    appointment
                )
                // Navigation happens after the value is stored, so the entry already holds it when
                // the detail route opens.
                navController.navigate(Screen.AppointmentDetail.route)
            }
    ) {

        // SpaceBetween pins the date row to the top of the card and the doctor row to the bottom,
        // with the leftover height between them.
        Column(
            Modifier
                .padding(20.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The date takes 60% of the row width and the status pill takes what remains.
                // Because maxLines is unbounded, a long date wraps instead of being cut.
                SomDoctorText(
                    modifier = Modifier.fillMaxWidth(0.6f),
                    fontSize = 25.sp,
                    text = appointment.parsedDate,
                    color = Color.White,
                    maxLines = Int.MAX_VALUE,
                )
                AppointmentStatusItem(status = appointment.status)
            }

            Row (
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The Box stacks its children in order, so the 15dp hospital logo is drawn over
                // the bottom-right corner of the 50dp photo.
                Box(
                    modifier = Modifier.size(50.dp),
                    contentAlignment = Alignment.BottomEnd, // Align the small view to the bottom-right corner
                ){
                    // The model is null when doctorData or photos is missing or the photo list is
                    // empty. The circle border is drawn on the full 50dp box.
                    GlideImage(
                        model = appointment.doctorData?.photos?.firstOrNull()?.url,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .border(1.dp, Color.White, CircleShape),
                        requestBuilderTransform = { it.circleCrop() }
                    )

                    // The logo is drawn only when the caller passes true, which AppointmentsView
                    // does only for the hospital variant.
                    if (showHospitalIcon) {
                        // The same placeholder drawable is used both while loading and when
                        // loading fails.
                        AsyncImage(
                            model = appointment.doctorData?.hospitalLogo?.firstOrNull()?.url,
                            placeholder = painterResource(id = R.drawable.somdoctor_placeholder),
                            error = painterResource(id = R.drawable.somdoctor_placeholder),
                            contentDescription = null,
                            modifier = Modifier
                                .size(15.dp)
                                .clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                Column(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .align(Alignment.CenterVertically),
                    horizontalAlignment = Alignment.Start
                ) {
                    // orEmpty turns a missing doctor or name into an empty string, so the text
                    // still takes its place in the column.
                    SomDoctorText(
                        text = appointment.doctorData?.name.orEmpty(),
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    SomDoctorText(
                        text = appointment.doctorData?.speciality.orEmpty(),
                        color = colorResource(id = R.color.appointment_spec_title_color),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
    }
}

/**
 * Maps a status to a white pill with a colored icon and label. The branches are separate ifs on
 * one value, so at most one of them draws. A status none of the five matches leaves the pill
 * empty. DECLINED and CANCELED_BY_ME share the close icon and differ only in tint and label.
 */
@Composable
fun AppointmentStatusItem(status: AppointmentStatus) {
    Row(
        Modifier
            .wrapContentSize()
            .background(Color.White, RoundedCornerShape(100)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The icon has 12dp padding at its start and 8dp at its end, and the text has 12dp at its
        // end. This gives equal 12dp outer edges with an 8dp gap between icon and label. The same
        // padding is repeated in the branches below.
        if (status == AppointmentStatus.PENDING) {
            Icon(
                modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                painter = painterResource(id = R.drawable.ic_pending_circle),
                contentDescription = null,
                tint = colorResource(id = R.color.orange)
            )
            SomDoctorText(
                modifier = Modifier.padding(top = 8.dp, end = 12.dp, bottom = 8.dp),
                fontSize = 14.sp,
                text = stringResource(id = R.string.pending),
                color = colorResource(id = R.color.orange),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
        if (status == AppointmentStatus.CONFIRMED) {
            Icon(
                modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                painter = painterResource(id = R.drawable.ic_confirm),
                contentDescription = null,
                tint = colorResource(id = R.color.green)
            )
            SomDoctorText(
                modifier = Modifier.padding(top = 8.dp, end = 12.dp, bottom = 8.dp),
                fontSize = 14.sp,
                text = stringResource(id = R.string.confirmed),
                color = colorResource(id = R.color.green),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
        // DECLINED is labelled with the rejected string.
        if (status == AppointmentStatus.DECLINED) {
            Icon(
                modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                painter = painterResource(id = R.drawable.ic_close_x),
                contentDescription = null,
                tint = colorResource(id = R.color.red)
            )
            SomDoctorText(
                modifier = Modifier.padding(top = 8.dp, end = 12.dp, bottom = 8.dp),
                fontSize = 14.sp,
                text = stringResource(id = R.string.rejected),
                color = colorResource(id = R.color.red),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
        if (status == AppointmentStatus.CANCELED_BY_ME) {
            Icon(
                modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                painter = painterResource(id = R.drawable.ic_close_x),
                contentDescription = null,
                tint = colorResource(id = R.color.unselected_color)
            )
            SomDoctorText(
                modifier = Modifier.padding(top = 8.dp, end = 12.dp, bottom = 8.dp),
                fontSize = 14.sp,
                text = stringResource(id = R.string.cancel_by_me),
                color = colorResource(id = R.color.unselected_color),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
        // PAST has no icon, so its text carries the full 12dp horizontal padding itself.
        if (status == AppointmentStatus.PAST) {
            SomDoctorText(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                fontSize = 14.sp,
                text = stringResource(id = R.string.past),
                color = colorResource(id = R.color.unselected_color),
                maxLines = Int.MAX_VALUE,
                overflow = TextOverflow.Visible
            )
        }
    }
}

/**
 * Doctors carry a hospital logo only in the hospital variant.
 */
fun HospitalServiceProvider.GlobalVariants?.shouldShowHospitalIcon(): Boolean =
    this == HospitalServiceProvider.GlobalVariants.HOSPITAL

/**
 * Draws the content first and then a 2dp strip at 5% black over its bottom edge. In the tab bar
 * this modifier comes before the 15dp top padding and the 56dp height, so the outer height is 71dp
 * and the strip covers 69dp to 71dp, which is the card's last 2dp.
 */
fun Modifier.bottomElevation() = this.then(
    Modifier.drawWithContent {
        drawContent()
        // Thin shade along the bottom edge
        drawRect(
            color = Color.Black.copy(alpha = 0.05f),
            topLeft = Offset(0f, size.height - 2.dp.toPx()),
            size = Size(size.width, 2.dp.toPx())
        )
    }
)

/**
 * Draws the Upcoming/Past switcher. Both tab colors are Animatables remembered across
 * recompositions and start white. Clicks only notify the view model, and the colors change when
 * the new selectedTab comes back as a parameter.
 */
@Composable
fun AppointmentTabbar(
    selectedTab: SelectedAppointmentTab,
    viewModel: AppointmentsViewModel,
) {
    val pastTabColor = remember { Animatable(Color.White) }
    val upcomingTabColor = remember { Animatable(Color.White) }
    val selectedColor = colorResource(id = R.color.blue)

    // The effect restarts whenever selectedTab changes, which cancels any animation still running.
    // The two animateTo calls run one after the other: the selected tab turns blue over 250ms, and
    // then the other fades to white over another 250ms, for 500ms in total. On first composition
    // the selected tab animates from white to blue.
    LaunchedEffect(key1 = selectedTab) {
        when (selectedTab) {
            SelectedAppointmentTab.UPCOMING -> {
                upcomingTabColor.animateTo(
                    targetValue = selectedColor,
                    animationSpec = tween(
                        durationMillis = 250
                    )
                )
                pastTabColor.animateTo(
                    targetValue = Color.White,
                    animationSpec = tween(
                        durationMillis = 250
                    )
                )
            }

            SelectedAppointmentTab.PAST -> {
                pastTabColor.animateTo(
                    targetValue = selectedColor,
                    animationSpec = tween(
                        durationMillis = 250
                    )
                )
                upcomingTabColor.animateTo(
                    targetValue = Color.White,
                    animationSpec = tween(
                        durationMillis = 250
                    )
                )
            }
        }
    }
    // The card itself is ice blue, and the Row paints a white pill of the same 27dp radius over
    // it. The card's color shows only outside that shape.
    Card(
        modifier = Modifier
            .bottomElevation()
            .padding(start = 17.dp, top = 15.dp, end = 17.dp)
            .fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(27.dp),
        backgroundColor = colorResource(id = R.color.ice_blue),
        contentColor = colorResource(id = R.color.ice_blue),
        elevation = 4.dp
    ) {
        Row(
            Modifier
                .fillMaxSize()
                .background(Color.White, shape = RoundedCornerShape(27.dp)),
            horizontalArrangement = Arrangement.Start
        ) {
            // Each tab is inset 4dp and uses a 23dp radius, which is 27 minus 4, so the selected
            // pill's corners follow the outer ones. The upcoming tab has no end padding and the
            // past tab has no start padding, so the two equal-weight tabs meet in the middle.
            Box(
                modifier = Modifier
                    .padding(start = 4.dp, top = 4.dp, bottom = 4.dp)
                    .weight(1f).fillMaxHeight()
                    .background(upcomingTabColor.value, shape = RoundedCornerShape(23.dp))
                    .clickable { viewModel.onUpcomingClick() },
                contentAlignment = Alignment.Center
            ) {
                // The label color switches at once from the selectedTab parameter, while the
                // background behind it is still animating.
                SomDoctorText(
                    modifier = Modifier,
                    fontSize = 14.sp,
                    text = stringResource(id = R.string.upcoming),
                    color = if (selectedTab == SelectedAppointmentTab.UPCOMING) Color.White else colorResource(
                        id = R.color.unselected_color
                    ),
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            }

            Box(
                modifier = Modifier
                    .padding(top = 4.dp, end = 4.dp, bottom = 4.dp)
                    .weight(1f).fillMaxHeight()
                    .background(pastTabColor.value, shape = RoundedCornerShape(23.dp))
                    .clickable { viewModel.onPastClick() },
                contentAlignment = Alignment.Center
            ) {
                SomDoctorText(
                    modifier = Modifier,
                    fontSize = 14.sp,
                    text = stringResource(id = R.string.past),
                    color = if (selectedTab == SelectedAppointmentTab.PAST) Color.White else colorResource(
                        id = R.color.unselected_color
                    ),
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
