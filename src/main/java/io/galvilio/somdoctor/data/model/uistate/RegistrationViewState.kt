/*
 * Registration screen state: a loading flag, a success event and a failure event carrying a
 * string.
 */
package io.galvilio.somdoctor.data.model.uistate

import de.palm.composestateevents.StateEvent
import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed

/**
 * Defaults mean idle with no event pending.
 */
data class RegistrationViewState(
    val isLoading: Boolean = false,
    val registrationSucceededEvent: StateEvent = consumed,
    val registrationFailedEvent: StateEventWithContent<String> = consumed()
)
