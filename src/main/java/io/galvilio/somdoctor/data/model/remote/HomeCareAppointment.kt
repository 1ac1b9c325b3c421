/*
 * Holds one home-care appointment; SerializedName maps the JSON keys for the patient's full name
 * and phone.
 */
package io.galvilio.somdoctor.data.model.remote

import com.google.gson.annotations.SerializedName

data class HomeCareAppointment(
    val applicant: List<String>,
    val date: String,
    val district: String,
    @SerializedName("patient_full_name") val fullName: String,
    @SerializedName("patient_phone_number") val phone: String,
    val status: String,
    val type: String
)
