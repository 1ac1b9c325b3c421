/*
 * Hospital record with the same text, doctor and logo fields as HospitalsResponseFields plus an
 * id; doctors may be null.
 */
package io.galvilio.somdoctor.data.model.remote

data class Hospital(
    val id: String,
    val shortNameSo: String,
    val doctors: List<String>?,
    val nameSo: String,
    val nameEn: String,
    val locationSo: String,
    val shortNameEn: String,
    val addressSo: String,
    val addressEn: String,
    val locationEn: String,
    val addressEnFull: String,
    val addressSoFull: String,
    val logo: List<PhotoModel>
)
