/*
 * One unavailable-time record: its id, creation time and the values under fields.
 */
package io.galvilio.somdoctor.data.model.remote

data class DoctorUnavailableTimeResponseRaw(
    val id: String,
    val createdTime: String,
    val fields: DoctorUnavailableTimeResponse
)
