/*
 * Gson maps one appointment record from remote JSON onto this class. The @SerializedName
 * annotations link snake_case JSON keys to camelCase properties, and properties without one use
 * their own name as the key.
 */
package io.galvilio.somdoctor.data.model.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null String except attachments, whose elements are untyped. Gson sets
 * fields by reflection, so a key missing from the JSON can leave a non-null property holding null.
 */
data class AppointmentsResponseFields(
    val date: String,
    val id: String,
    val status: String,
    val duration: String,
    val type: String,
    @SerializedName("doctor_id")
    val doctorId: String,
    @SerializedName("patient_id")
    val patientId: String,
    @SerializedName("patient_first_name")
    val patientFirstName: String,
    @SerializedName("patient_last_name")
    val patientLastName: String,
    @SerializedName("patient_gender")
    val patientGender: String,
    @SerializedName("patient_phone_number")
    val patientPhoneNumber: String,
    @SerializedName("doctor_name")
    val doctorName: String,
    @SerializedName("conference_link")
    val conferenceLink: String,
    val message: String,
    val attachments: List<Any>?
) {
}
