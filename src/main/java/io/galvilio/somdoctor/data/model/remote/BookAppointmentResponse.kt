/*
 * Holds a booked appointment record (its id, creation time and request fields) and parcels it by
 * hand. It writes both strings and then the nested fields, and the creator must read them back in
 * that same order.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class BookAppointmentResponse(
    val id: String,
    val createdTime: String,
    val fields: BookAppointmentRequestModel
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createdTime)
        // The fields are written inline with no class name, so reading them back uses their
        // creator directly.
        fields.writeToParcel(parcel, flags)
    }


    companion object CREATOR : Parcelable.Creator<BookAppointmentResponse> {
        override fun createFromParcel(parcel: Parcel): BookAppointmentResponse {
            return BookAppointmentResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcelableCreator<BookAppointmentRequestModel>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<BookAppointmentResponse?> {
            return arrayOfNulls(size)
        }
    }
}
