/*
 * Payment screen state: a loading flag with one-shot events for success, a failure message and a
 * Boolean back-navigation request, all starting consumed.
 */
package io.galvilio.somdoctor.data.model.uistate

import de.palm.composestateevents.StateEvent
import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed

data class PayForAppointmentViewState constructor(
    val isLoading : Boolean = false,
    val paidSuccessfully : StateEvent = consumed,
    val paymentFailed : StateEventWithContent<String> = consumed(),
    val onNavigateBack : StateEventWithContent<Boolean> = consumed()
)
