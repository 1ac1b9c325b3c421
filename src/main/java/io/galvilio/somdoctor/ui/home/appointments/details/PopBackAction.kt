/*
 * Callback that pops the navigation back stack, discarding whether anything was popped.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.navigation.NavController

class PopBackAction(
    private val navController: NavController
) : () -> Unit {

    override fun invoke() = navController.popBackStack().run { }

}
