/*
 * Gives each destination a fixed route string for the navigation graph. The bottom bar compares
 * these strings with the current destination to pick its selected tab, so each route must stay
 * unique.
 */
package io.galvilio.somdoctor.nav

sealed class Screen(val route: String) {
    object Dashboard: Screen("Dashboard")
    object Doctors: Screen("Doctors_screen")
    object Appointments: Screen("Appointments_screen")
    object Profile: Screen("Profile_screen")
    object Settings: Screen("Settings_screen")
    object DoctorDetails: Screen("Doctor_Details_screen")
    object ContactSupport: Screen("Contact_support")
    object BookingStep1: Screen("Booking_step1_screen")
    object BookingStep2: Screen("Booking_step2_screen")
    object BookingStep3: Screen("Booking_step3_screen")
    object BookingStep4: Screen("Booking_step4_screen")
    object SuccessfullBooking: Screen("Successfull_booking_screen")
    object AppointmentDetail: Screen("Appointment_detail")


}
