/*
 * Wraps one untyped value, typed only as Any, under the name fields.
 */
package io.galvilio.somdoctor.data.model.remote

data class Fields(
    val fields: Any
)
