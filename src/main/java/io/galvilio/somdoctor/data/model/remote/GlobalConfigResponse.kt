/*
 * Describes global settings: the time window, appointment duration, origin and two home-service
 * prices. Gson fills the fields by their JSON keys, and the class is Parcelable for passing
 * between components.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the snake_case JSON keys, such as time_begin, to these property names when
 * Gson parses the response.
 */
data class GlobalConfigResponse(
    @SerializedName(value = "time_begin") val beginTime: String,
    @SerializedName(value = "appointment_duration") val appointmentDuration: String,
    @SerializedName(value = "time_end") val endTime: String,
    val origin: String,
    @SerializedName(value = "home_physiotherapy_price") val homePhysiotherapyPrice: Int,
    @SerializedName(value = "home_nurse_home_visit_price") val homeNurseHomeVisitPrice: Int
) : Parcelable {
    /**
     * Reads the four strings, then the two ints, in the same order writeToParcel writes them; any
     * null string throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Changing this order requires the same change in the Parcel constructor, or fields come back
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(beginTime)
        parcel.writeString(appointmentDuration)
        parcel.writeString(endTime)
        parcel.writeString(origin)
        parcel.writeInt(homePhysiotherapyPrice)
        parcel.writeInt(homeNurseHomeVisitPrice)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GlobalConfigResponse> {
        override fun createFromParcel(parcel: Parcel): GlobalConfigResponse = GlobalConfigResponse(parcel)

        override fun newArray(size: Int): Array<GlobalConfigResponse?> = arrayOfNulls(size)
    }

}
