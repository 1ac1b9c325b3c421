/*
 * One global-config record; Gson reads its JSON fields object into globalConfigResponse, as
 * SerializedName directs.
 */
package io.galvilio.somdoctor.data.model.remote

import com.google.gson.annotations.SerializedName

data class GlobalConfigResponseRaw(
    val id: String,
    val createdTime: String,
    @SerializedName("fields")
    val globalConfigResponse: GlobalConfigResponse
)
