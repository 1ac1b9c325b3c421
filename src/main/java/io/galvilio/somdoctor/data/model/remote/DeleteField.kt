/*
 * Models a remote reply that holds only a deleted flag.
 */
package io.galvilio.somdoctor.data.model.remote

data class DeleteField(
    val deleted: Boolean
)
