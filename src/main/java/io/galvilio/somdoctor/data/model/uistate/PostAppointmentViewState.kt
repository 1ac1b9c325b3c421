/*
 * Booking screen state: a success event carries the BookAppointmentResponse and a failure event a
 * String message; both start consumed, so neither fires initially.
 */
package io.galvilio.somdoctor.data.model.uistate

import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed
import io.galvilio.somdoctor.data.model.remote.BookAppointmentResponse

data class PostAppointmentViewState constructor(
    val isLoading: Boolean = false,
    val bookingSucceededEvent : StateEventWithContent<BookAppointmentResponse> = consumed(),
    val bookingFailedEvent : StateEventWithContent<String> = consumed(),
)
