package io.galvilio.somdoctor.data.model.remote

/**
 * Records for an Airtable write, each one's values nested under fields.
 */
data class Records(
    val records: List<Fields>
)
