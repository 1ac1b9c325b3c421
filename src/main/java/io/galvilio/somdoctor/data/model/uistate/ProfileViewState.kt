/*
 * Immutable profile screen state: a loading flag plus one-shot events, with string-carrying events
 * for load, update and empty-field failures.
 */
package io.galvilio.somdoctor.data.model.uistate

import de.palm.composestateevents.StateEvent
import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed

/**
 * Every event defaults to consumed, so a new instance fires nothing.
 */
data class ProfileViewState(
    val isLoading: Boolean = false,
    val logOutEvent: StateEvent = consumed,
    val loadingFailedEvent: StateEventWithContent<String> = consumed(),
    val updateFailedEvent: StateEventWithContent<String> = consumed(),
    val fieldIsEmptyEvent: StateEventWithContent<String> = consumed()
)
