/*
 * Holds a records list of any type T, without a per-record fields wrapper.
 */
package io.galvilio.somdoctor.data.model.remote

data class AirtableResponse<T>(
    val records: List<T>
)
