/*
 * Pairs an appointment's fields with its record id and creation time.
 */
package io.galvilio.somdoctor.data.model.remote

data class HomeCareAppointmentResponse(
    val id: String,
    val createdTime: String,
    val fields: HomeCareAppointment
)
