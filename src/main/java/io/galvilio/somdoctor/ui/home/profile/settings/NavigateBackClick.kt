/*
 * Back action that pops the top destination off the navigation controller's back stack.
 */
package io.galvilio.somdoctor.ui.home.profile.settings

import androidx.navigation.NavController

class NavigateBackClick(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
