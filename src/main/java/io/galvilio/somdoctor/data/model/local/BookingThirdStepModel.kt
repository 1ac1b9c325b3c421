/*
 * Wraps a single info string, made Parcelable by the Parcelize annotation.
 */
package io.galvilio.somdoctor.data.model.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BookingThirdStepModel(
    val info: String
) : Parcelable
