package io.galvilio.somdoctor.data.model.remote

import com.google.gson.annotations.SerializedName

/**
 * The password is sent already hashed, under password_sha1.
 */
data class RegistrationRequestModel(
    @SerializedName("first_name")
    val name: String,
    @SerializedName("second_name")
    val surName: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("phone_number")
    val phoneNumber: String,
    @SerializedName("password_sha1")
    val password: String
)
