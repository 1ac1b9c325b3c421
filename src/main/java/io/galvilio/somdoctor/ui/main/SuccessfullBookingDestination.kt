/*
 * Adapts the booking success view to the destination shape: an AnimatedContentScope receiver plus
 * a back stack entry.
 */
package io.galvilio.somdoctor.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import io.galvilio.somdoctor.ui.home.booking.SuccessfullBookingView

/**
 * Destination content that shows SuccessfullBookingView and never reads the back stack entry.
 */
internal class SuccessfullBookingDestination {
    /**
     * Both exist only to match that signature.
     */
    @Composable
    fun AnimatedContentScope.invoke(navBackStackEntry: NavBackStackEntry) {
        SuccessfullBookingView()
    }
}
