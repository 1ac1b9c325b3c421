/*
 * Holds the request body for booking an appointment, which Gson turns into JSON with snake_case
 * keys. Because it is Parcelable, a filled request can travel between Android components inside a
 * Bundle or Intent.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class BookAppointmentRequestModel(
    val doctor: List<String>,
    val status: String = "in_payment",
    @SerializedName("patient_gender")
    val patientGender: String,
    @SerializedName("patient_first_name")
    val patientFirstName: String,
    val duration: Int,
    @SerializedName("doctor_name")
    val doctorName: String,
    val date: String,
    @SerializedName("conference_link")
    val conferenceLink: String,
    val applicant: List<String>,
    @SerializedName("patient_last_name")
    val patientLastName: String,
    val message: String,
    @SerializedName("patient_phone_number")
    val patientPhoneNumber: String,
    @SerializedName("patient_age")
    val patientAge: Int,
    val type: String = "video call"
) : Parcelable
