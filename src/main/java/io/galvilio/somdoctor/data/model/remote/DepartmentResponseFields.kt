/*
 * Gson target for a department's JSON fields: its id, its doctors' ids, and separate
 * title_en/title_so and alias_for_doctors_en/alias_for_doctors_so strings.
 */
package io.galvilio.somdoctor.data.model.remote

import com.google.gson.annotations.SerializedName

data class DepartmentResponseFields(
    @SerializedName("id")
    val departmentId: String,
    @SerializedName("title_en")
    val departmentTitleEn: String,
    @SerializedName("title_so")
    val departmentTitleSo: String,
    @SerializedName("alias_for_doctors_en")
    val doctorAliasEn: String,
    @SerializedName("alias_for_doctors_so")
    val doctorAliasSo: String,
    @SerializedName("doctors")
    val doctorIds: List<String>

)
