/*
 * Department with one title and one alias; Gson maps only id and doctors to renamed JSON keys.
 */
package io.galvilio.somdoctor.data.model.remote

import com.google.gson.annotations.SerializedName

data class DepartmentResponse(
    @SerializedName("id")
    val departmentId: String,
    val departmentTitle: String,
    val doctorAlias: String,
    @SerializedName("doctors")
    val doctorIds: List<String>
)
