/*
 * Pairs a record id with an untyped fields payload for one update.
 */
package io.galvilio.somdoctor.data.model.remote

data class UpdateFields (
    val id:String,
    val fields: Any
)
