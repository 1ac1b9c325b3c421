/*
 * Builds the app's navigation graph as one NavHost that starts on the appointments list or the
 * doctors list, depending on the flag. Routes fade in and out by default, and the dashboard has
 * its own slide-and-fade pair. Screens pass data forward through a savedStateHandle: a screen
 * stores a value under a string key on its own back stack entry, and the next screen reads it from
 * previousBackStackEntry. Every destination that needs such a value, except contact support, draws
 * nothing when the value is absent.
 */
package io.galvilio.somdoctor.ui.main

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.EaseIn
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import io.galvilio.somdoctor.data.model.local.BookingFirstStepModel
import io.galvilio.somdoctor.data.model.local.BookingSecondStepModel
import io.galvilio.somdoctor.data.model.local.ContactSupportViewType
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.data.model.remote.BookAppointmentResponse
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.GlobalConfigResponse
import io.galvilio.somdoctor.nav.BottomNavItem
import io.galvilio.somdoctor.nav.Screen
import io.galvilio.somdoctor.ui.contactsupport.ContactSupportView
import io.galvilio.somdoctor.ui.home.appointments.AppointmentsView
import io.galvilio.somdoctor.ui.home.appointments.details.AppointmentDetailView
import io.galvilio.somdoctor.ui.home.booking.BookingStep1View
import io.galvilio.somdoctor.ui.home.booking.BookingStep2View
import io.galvilio.somdoctor.ui.home.booking.BookingStep3View
import io.galvilio.somdoctor.ui.home.booking.BookingStep4View
import io.galvilio.somdoctor.ui.home.booking.SuccessfullBookingView
import io.galvilio.somdoctor.ui.home.dashboard.DashBoardRoute
import io.galvilio.somdoctor.ui.home.doctordetails.DoctorDetailsView
import io.galvilio.somdoctor.ui.home.doctors.DoctorsView
import io.galvilio.somdoctor.ui.home.homecare.navigation.homeCare
import io.galvilio.somdoctor.ui.home.homecare.navigation.navigateToHomeCare
import io.galvilio.somdoctor.ui.home.profile.ProfileView
import io.galvilio.somdoctor.ui.home.profile.settings.SettingsView

@Composable
fun NavigationSetup(
    navController: NavHostController,
    isAppointmentsStartPoint: Boolean
) {
    // The dashboard fades in linearly over 350 ms while sliding down into place with EaseIn, so
    // both parts end together.
    val dashboardEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        fadeIn(tween(350, easing = LinearEasing)) + slideIntoContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Down,
            animationSpec = tween(350, easing = EaseIn)
        )
    }

    // The fade lasts 350 ms but the upward slide lasts 300 ms, so the slide finishes 50 ms before
    // the screen is fully faded out.
    val dashboardExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        fadeOut(tween(350, easing = LinearEasing)) + slideOutOfContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Up,
            animationSpec = tween(300, easing = EaseOut)
        )
    }

    // Any route without its own transitions uses the 500 ms fades given here.
    NavHost(
        navController = navController,
        startDestination = if (isAppointmentsStartPoint) BottomNavItem.Appointments.route else BottomNavItem.Doctors.route,
        enterTransition = { fadeIn(tween(500)) },
        exitTransition = { fadeOut(tween(500)) }
    ) {
        composable(BottomNavItem.Doctors.route) {
            DoctorsView(
                navController = navController,
                onDoctorClick = {
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        key = "doctorData",
                        value = it
                    )
                    navController.navigate(Screen.DoctorDetails.route)
                }
            )
        }
        composable(BottomNavItem.Appointments.route) {
            AppointmentsView(navController)
        }
        composable(BottomNavItem.Profile.route) {
            ProfileView(navController)
        }
        composable(Screen.Settings.route) {
            SettingsView(navController)
        }
        composable(Screen.DoctorDetails.route) {
            // Only the entry directly below is read, so the value must have been stored by the
            // screen that opened this one. If it is missing, the destination composes an empty
            // screen.
            val response = navController.previousBackStackEntry?.savedStateHandle?.get<DoctorsResponse>("doctorData")
            if (response != null) {
                DoctorDetailsView(navController, response)
            }
        }
        composable(Screen.BookingStep1.route) {
            // Values do not carry over two levels: whatever screen opens step 1 must store
            // "doctorData" on its own entry again, or step 1 stays blank.
            val response = navController.previousBackStackEntry?.savedStateHandle?.get<DoctorsResponse>("doctorData")
            if (response != null) {
                BookingStep1View(navController, response)
            }
        }
        composable(Screen.BookingStep2.route) {
            val response = navController.previousBackStackEntry?.savedStateHandle?.get<DoctorsResponse>("doctorData")
            // Only the doctor is required here; step1 and globalConfig are passed on even when
            // null.
            val step1 = navController.previousBackStackEntry?.savedStateHandle?.get<BookingFirstStepModel>("step1")
            val globalConfig = navController.previousBackStackEntry?.savedStateHandle?.get<GlobalConfigResponse>("globalConfig")
            if (response != null) {
                BookingStep2View(navController, response, step1, globalConfig)
            }
        }
        composable(Screen.BookingStep3.route) {
            val response = navController.previousBackStackEntry?.savedStateHandle?.get<DoctorsResponse>("doctorData")
            val step1 = navController.previousBackStackEntry?.savedStateHandle?.get<BookingFirstStepModel>("step1")
            // Step 3 adds the step2 model under "step2". As in step 2, only the doctor decides
            // whether anything is drawn.
            val step2 = navController.previousBackStackEntry?.savedStateHandle?.get<BookingSecondStepModel>("step2")
            val globalConfig = navController.previousBackStackEntry?.savedStateHandle?.get<GlobalConfigResponse>("globalConfig")
            if (response != null) {
                BookingStep3View(navController, response, step1, step2, globalConfig)
            }
        }
        composable(Screen.BookingStep4.route) {
            // Step 4 reads different keys from steps 1 to 3: the booked appointment, which is
            // required, and the doctor under "doctorItem", which may be null.
            val appointment = navController.previousBackStackEntry?.savedStateHandle?.get<BookAppointmentResponse>("appointment")
            val doctorItem = navController.previousBackStackEntry?.savedStateHandle?.get<DoctorsResponse>("doctorItem")
            if (appointment != null) {
                BookingStep4View(navController, appointment, doctorItem)
            }
        }
        composable(Screen.SuccessfullBooking.route) {
            // Needs no stored data, so it is always drawn.
            SuccessfullBookingView()
        }
        composable(Screen.AppointmentDetail.route) {
            // The appointment list entry must have stored the chosen item under "appointmentData".
            val response = navController.previousBackStackEntry?.savedStateHandle?.get<AppointmentsResponse>("appointmentData")
            if (response != null) {
                AppointmentDetailView(response, navController)
            }
        }
        //Contact Support screen
        composable(Screen.ContactSupport.route) {
            val response = navController.previousBackStackEntry?.savedStateHandle?.get<ContactSupportViewType>("contactSupportType")
            // Unlike the other screens, this one is drawn even when no type was stored, and
            // then falls back to CONTACT.
            ContactSupportView(navController, response ?: ContactSupportViewType.CONTACT)
        }
        // These transitions replace the NavHost-wide fades for this route only.
        composable(
            Screen.Dashboard.route,
            enterTransition = dashboardEnterTransition,
            exitTransition = dashboardExitTransition
        ) {
            DashBoardRoute(
                navigateToDoctors = { navController.popBackStack(Screen.Dashboard.route, true) },
                navigateToHomeCare = navController::navigateToHomeCare,
                close = navController::navigateUp
            )
        }

        // Adds the home-care destinations to this graph, which the dashboard reaches through
        // navigateToHomeCare.
        homeCare(navController)
    }
}
