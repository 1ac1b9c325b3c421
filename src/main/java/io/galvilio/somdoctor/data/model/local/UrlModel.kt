package io.galvilio.somdoctor.data.model.local

/**
 * One attachment given to Airtable by its URL.
 */
data class UrlModel(
    val url: String
)
