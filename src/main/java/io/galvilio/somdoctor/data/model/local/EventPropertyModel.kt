/*
 * Holds one key and one value, both strings, compared field by field as a data class.
 */
package io.galvilio.somdoctor.data.model.local

data class EventPropertyModel(
    val propertyKey: String,
    val propertyValue: String
)
