/*
 * A no-argument callback that sends the held NavController to the dashboard screen's route each
 * time it is invoked.
 */
package io.galvilio.somdoctor.ui.home.appointments

import androidx.navigation.NavController
import io.galvilio.somdoctor.nav.Screen

private class NavigateToDashboard(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Dashboard.route)
    }
}
