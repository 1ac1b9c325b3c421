/*
 * Carries an image URL with its pixel dimensions, packed into a Parcel as a string and two ints.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcel
import android.os.Parcelable

data class FullModel (
    val url: String,
    val width: Int,
    val height: Int
) : Parcelable {
    /**
     * Field order here must mirror writeToParcel: url, width, height; a null url throws on the
     * assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FullModel> {
        override fun createFromParcel(parcel: Parcel): FullModel = FullModel(parcel)

        override fun newArray(size: Int): Array<FullModel?> = arrayOfNulls(size)
    }

}
