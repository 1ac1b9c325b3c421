/*
 * One user record: its id, creation time and the user values under fields.
 */
package io.galvilio.somdoctor.data.model.remote

data class RegistrationResponse(
    val id: String,
    val createdTime: String,
    val fields: RegistrationResponseFields
)
