/*
 * Holds one appointment response and, as a lazy list item, renders only its type field through
 * AppointmentTypeCard.
 */
package io.galvilio.somdoctor.ui.home.appointments.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse

class AppointmentTypeItem(private val appointment: AppointmentsResponse) {
    @Composable
    fun LazyItemScope.Content() {
        AppointmentTypeCard(appointment.type)
    }
}
