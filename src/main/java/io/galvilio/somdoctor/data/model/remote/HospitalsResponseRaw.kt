/*
 * One raw hospital entry: its id and createdTime, with the data nested in fields.
 */
package io.galvilio.somdoctor.data.model.remote

data class HospitalsResponseRaw(
    val id: String,
    val createdTime: String,
    val fields: HospitalsResponseFields,
)
