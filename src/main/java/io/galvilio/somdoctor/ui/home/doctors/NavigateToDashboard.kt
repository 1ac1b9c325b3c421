package io.galvilio.somdoctor.ui.home.doctors

import androidx.navigation.NavController
import io.galvilio.somdoctor.nav.Screen

/**
 * A function that navigates to the dashboard screen.
 *
 * @param navController The NavController to handle navigation.
 */
internal class NavigateToDashboard(private val navController: NavController) : () -> Unit {
    /**
     * Pushes the dashboard route onto the back stack, keeping the current screen beneath it.
     */
    override fun invoke() {
        navController.navigate(Screen.Dashboard.route)
    }
}
