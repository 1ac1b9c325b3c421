/*
 * Login screen state: a loading flag, a success event without content, and a failure event
 * carrying a String message.
 */
package io.galvilio.somdoctor.data.model.uistate

import de.palm.composestateevents.StateEvent
import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed

data class LoginViewState constructor(
    val isLoading : Boolean = false,
    val loginSucceededEvent : StateEvent = consumed,
    val loginFailedEvent : StateEventWithContent<String> = consumed()
)
