/*
 * Groups the small, large and full thumbnail variants; @Parcelize needs each nested model to be
 * Parcelable too.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ThumbnailsModel(
    val small: SmallModel,
    val large: LargeModel,
    val full: FullModel
) :Parcelable
