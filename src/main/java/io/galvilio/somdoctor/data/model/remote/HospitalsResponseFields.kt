/*
 * Target for Gson parsing of one hospital's field set: each SerializedName maps a snake_case JSON
 * key onto a camelCase property.
 */
package io.galvilio.somdoctor.data.model.remote

import com.google.gson.annotations.SerializedName

/**
 * The address keys are reordered here: full_address_en fills addressEnFull. Gson sets fields by
 * reflection, so a missing key can leave a non-null String null at runtime.
 */
data class HospitalsResponseFields(
    @SerializedName("short_name_so")
    val shortNameSo: String,
    @SerializedName("doctors")
    val doctors: List<String>?,
    @SerializedName("name_so")
    val nameSo: String,
    @SerializedName("name_en")
    val nameEn: String,
    @SerializedName("location_so")
    val locationSo: String,
    @SerializedName("short_name_en")
    val shortNameEn: String,
    @SerializedName("address_so")
    val addressSo: String,
    @SerializedName("address_en")
    val addressEn: String,
    @SerializedName("location_en")
    val locationEn: String,
    @SerializedName("full_address_en")
    val addressEnFull: String,
    @SerializedName("full_address_so")
    val addressSoFull: String,
    @SerializedName("logo")
    val logo: List<PhotoModel>
)
