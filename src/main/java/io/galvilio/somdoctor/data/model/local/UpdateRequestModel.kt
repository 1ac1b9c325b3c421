/*
 * Request body for Gson that maps each property to a snake_case key; lastName is sent as
 * second_name, and only previousPatientAge may be null.
 */
package io.galvilio.somdoctor.data.model.local

import com.google.gson.annotations.SerializedName

data class UpdateRequestModel(
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("second_name")
    val lastName: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("phone_number")
    val phoneNumber: String,
    @SerializedName("previous_patient_age")
    val previousPatientAge: Int?
)
