/*
 * Holds a date and a time as strings, made Parcelable by Parcelize.
 */
package io.galvilio.somdoctor.data.model.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BookingFirstStepModel(
    val date: String,
    val time: String
) : Parcelable
