/*
 * Callback that navigates the given NavController to the settings screen's route.
 */
package io.galvilio.somdoctor.ui.home.profile

import androidx.navigation.NavController
import io.galvilio.somdoctor.nav.Screen

class NavigateToSettings(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() = navController.navigate(Screen.Settings.route)
}
