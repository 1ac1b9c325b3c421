/*
 * Wraps a single status string carried to or from the remote side.
 */
package io.galvilio.somdoctor.data.model.remote

data class StatusField (
    val status: String
)
