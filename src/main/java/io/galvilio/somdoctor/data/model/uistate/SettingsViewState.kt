/*
 * Settings screen state: a loading flag and one-shot events for log-out, deletion success and
 * deletion failure carrying a string.
 */
package io.galvilio.somdoctor.data.model.uistate

import de.palm.composestateevents.StateEvent
import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed

data class SettingsViewState(
    val isLoading: Boolean = false,
    val logOutEvent: StateEvent = consumed,
    val deleteSucceededEvent: StateEvent = consumed,
    val deleteFailedEvent: StateEventWithContent<String> = consumed()
)
