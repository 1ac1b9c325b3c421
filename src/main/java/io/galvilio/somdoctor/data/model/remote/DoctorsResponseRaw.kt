/*
 * Holds one doctor record with its id, creation time and nested fields, and makes it Parcelable so
 * it can travel between Android components. The nested fields object is written inline into the
 * same parcel rather than as a separate parcelable entry.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcel
import android.os.Parcelable

data class DoctorsResponseRaw(
    val id: String,
    val createdTime: String,
    val fields: DoctorsResponseFields
) : Parcelable {
    /**
     * Reads must match the write order in writeToParcel exactly; the non-null assertions throw if
     * either string was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        DoctorsResponseFields.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createdTime)
        // Written inline without class info, so the constructor reads it back through the CREATOR
        // directly.
        fields.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DoctorsResponseRaw> {
        override fun createFromParcel(parcel: Parcel): DoctorsResponseRaw = DoctorsResponseRaw(parcel)

        override fun newArray(size: Int): Array<DoctorsResponseRaw?> = arrayOfNulls(size)
    }

}
