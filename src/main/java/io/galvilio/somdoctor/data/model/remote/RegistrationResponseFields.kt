/*
 * Holds a registration record as Gson reads it from JSON, mapping snake_case keys onto Kotlin
 * properties; only id is declared non-nullable.
 */
package io.galvilio.somdoctor.data.model.remote

import com.google.gson.annotations.SerializedName

/**
 * The key second_name fills lastName, and appointments has no annotation, so Gson matches it by
 * its own property name.
 */
data class RegistrationResponseFields (
    @SerializedName("id")
    val id: String,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("second_name")
    val lastName: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("phone_number")
    val phoneNumber: String?,
    @SerializedName("password_sha1")
    val passwordSha: String?,
    @SerializedName("phone_number_short")
    val phoneNumberShort: String?,
    val appointments: List<String>?,
    @SerializedName("block_uploading_video")
    val blockUploadingVideo: Boolean = false,
    @SerializedName("previous_patient_age")
    val previousPatientAge: Int?
)
