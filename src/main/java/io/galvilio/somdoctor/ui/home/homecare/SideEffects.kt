/*
 * Defines one-time events for the screen: show an error message, or move to the done screen.
 */
package io.galvilio.somdoctor.ui.home.homecare

import kotlin.jvm.JvmInline

sealed interface SideEffects {
    @JvmInline
    value class Error(val message: String) : SideEffects

    object NavigateToDone : SideEffects
}
