/*
 * Holds a records list of AirtableRequestFields wrappers, each carrying one payload of type T.
 */
package io.galvilio.somdoctor.data.model.remote

data class AirtableRequest<T>(
    val records: List<AirtableRequestFields<T>>
)
