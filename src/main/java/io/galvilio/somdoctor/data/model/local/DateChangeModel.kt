/*
 * Groups a year, month and day as plain integers with no range checks.
 */
package io.galvilio.somdoctor.data.model.local

data class DateChangeModel(
    val year: Int,
    val month: Int,
    val day: Int
)
