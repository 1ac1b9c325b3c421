/*
 * Record wrapper that pairs an id and creation time with department fields.
 */
package io.galvilio.somdoctor.data.model.remote

data class DepartmentsResponseRaw(
    val id: String,
    val createdTime: String,
    val fields: DepartmentResponseFields
)
