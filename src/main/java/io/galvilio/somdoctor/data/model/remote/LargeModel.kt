/*
 * Image URL with its pixel size, made Parcelable by Parcelize.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LargeModel(
    val url: String,
    val width: Int,
    val height: Int
): Parcelable
