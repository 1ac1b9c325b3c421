/*
 * Immutable state for the appointments screen: a loading flag plus a one-shot failure message.
 */
package io.galvilio.somdoctor.data.model.uistate

import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed

data class AppointmentsViewState constructor(
    val isLoading : Boolean = false,
    val loadingFailedEvent : StateEventWithContent<String> = consumed()
)
