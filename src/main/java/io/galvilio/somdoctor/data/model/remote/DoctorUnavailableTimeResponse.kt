/*
 * A doctor's unavailable span, with from and to kept as unparsed strings.
 */
package io.galvilio.somdoctor.data.model.remote

import com.google.gson.annotations.SerializedName

data class DoctorUnavailableTimeResponse(
    @SerializedName("doctor_id")
    val doctorId: String,
    val from: String,
    val to: String
)
