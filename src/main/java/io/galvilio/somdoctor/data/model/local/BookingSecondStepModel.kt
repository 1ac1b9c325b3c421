/*
 * Holds personal details as strings plus a nullable age, with the Parcelable code generated by
 * Parcelize.
 */
package io.galvilio.somdoctor.data.model.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BookingSecondStepModel(
    val name: String,
    val surName: String,
    val age: Int?,
    val gender: String,
    val number: String
) : Parcelable
