/*
 * Wraps a single payload of any type T under one fields property.
 */
package io.galvilio.somdoctor.data.model.remote

data class AirtableRequestFields <T>(
    val fields: T
)
