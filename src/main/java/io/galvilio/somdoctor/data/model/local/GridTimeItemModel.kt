/*
 * Keeps an iso string, a Date and a time string together as one item.
 */
package io.galvilio.somdoctor.data.model.local

import java.util.Date

data class GridTimeItemModel(
    val iso: String,
    val date: Date,
    val time: String
)
