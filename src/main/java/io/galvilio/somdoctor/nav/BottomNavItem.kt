/*
 * Describes each bottom-bar tab by its navigation route, a string resource for its title and a
 * drawable for its icon. The routes come from Screen, so a tab and its destination always share
 * one string. The sealed class allows only these three objects as tabs.
 */
package io.galvilio.somdoctor.nav

import io.galvilio.somdoctor.R

sealed class BottomNavItem(
    val route: String,
    val titleResId: Int,
    val iconId: Int
) {
    object Doctors : BottomNavItem(
        route = Screen.Doctors.route,
        titleResId = R.string.doctors,
        iconId = R.drawable.ic_doctors
    )

    object Appointments : BottomNavItem(
        route = Screen.Appointments.route,
        titleResId = R.string.appointments,
        iconId = R.drawable.ic_appointments_selected
    )

    object Profile : BottomNavItem(
        route = Screen.Profile.route,
        titleResId = R.string.profile,
        iconId = R.drawable.ic_profile_selected
    )

}
