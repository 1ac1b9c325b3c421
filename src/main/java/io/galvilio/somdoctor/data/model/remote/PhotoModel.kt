/*
 * An attachment URL with optional thumbnails that can travel through a Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order, url first and thumbnails second.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcel
import android.os.Parcelable

/**
 * An Airtable attachment. Thumbnails are absent for files that are not images.
 */
data class PhotoModel(
    val url: String,
    val thumbnails: ThumbnailsModel?
) : Parcelable {
    // Reads url, then the thumbnails written by writeParcelable (null when absent).
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(ThumbnailsModel::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeParcelable(thumbnails, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR because Parcelable looks up a static field with exactly that
     * name to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<PhotoModel> {
        override fun createFromParcel(parcel: Parcel): PhotoModel = PhotoModel(parcel)

        override fun newArray(size: Int): Array<PhotoModel?> = arrayOfNulls(size)
    }
}
