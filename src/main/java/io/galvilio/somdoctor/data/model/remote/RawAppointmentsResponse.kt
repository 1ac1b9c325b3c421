/*
 * One appointment record: its id, creation time and the appointment values under fields.
 */
package io.galvilio.somdoctor.data.model.remote

data class RawAppointmentsResponse(
    val id: String,
    val createdTime: String,
    val fields: AppointmentsResponseFields
)
