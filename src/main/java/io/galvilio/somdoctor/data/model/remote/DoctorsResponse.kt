/*
 * A doctor record decoded from JSON by Gson, which can also be passed between Android components
 * as a Parcelable. The parcel constructor and writeToParcel must handle the same fields in the
 * same order, because a Parcel stores values by position, not by name. Nullable photo lists and
 * the nullable fee are stored as a 0/1 presence flag followed by the data. The CREATOR companion
 * rebuilds instances through the parcel constructor.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Gson fills each annotated property from its JSON key, so "monday_start_working_hour" becomes
 * mondayStart. Properties without an annotation use their own names as keys. Each weekday has a
 * start and end pair of nullable strings.
 */
data class DoctorsResponse(
    @SerializedName("id") val doctorId: String,
    val name: String,
    val location: String,
    val bio: String,
    val speciality: String,
    @SerializedName("appointments") val appointmentIds: List<String>?,
    @SerializedName("photo") val photos: List<PhotoModel>?,
    @SerializedName("department") val departmentIds: List<String>,
    val _departmentTitle: String? = "",
    val fee: Double?,
    @SerializedName("monday_start_working_hour") val mondayStart: String?,
    @SerializedName("monday_end_working_hour") val mondayEnd: String?,
    @SerializedName("tuesday_start_working_hour") val tuesdayStart: String?,
    @SerializedName("tuesday_end_working_hour") val tuesdayEnd: String?,
    @SerializedName("wednesday_start_working_hour") val wednesdayStart: String?,
    @SerializedName("wednesday_end_working_hour") val wednesdayEnd: String?,
    @SerializedName("thursday_start_working_hour") val thursdayStart: String?,
    @SerializedName("thursday_end_working_hour") val thursdayEnd: String?,
    @SerializedName("friday_start_working_hour") val fridayStart: String?,
    @SerializedName("friday_end_working_hour") val fridayEnd: String?,
    @SerializedName("saturday_start_working_hour") val saturdayStart: String?,
    @SerializedName("saturday_end_working_hour") val saturdayEnd: String?,
    @SerializedName("sunday_start_working_hour") val sundayStart: String?,
    @SerializedName("sunday_end_working_hour") val sundayEnd: String?,
    @SerializedName("hospital") val hospital: List<String>?,
    @SerializedName("hospital_logo") val hospitalLogo: List<PhotoModel>?,
    val groupName: String? = null,
): Parcelable {
    // Reads back in exactly the order writeToParcel writes, so a field added or moved must change
    // in both places. The first five reads use !!, so a null written there throws
    // NullPointerException on read.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else ArrayList<PhotoModel>().apply {
            // Runs only when the presence flag was 1. A count follows, then that many PhotoModel
            // records. For example, two photos are stored as 1, 2, photo, photo.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(PhotoModel.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.createStringArrayList()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else ArrayList<PhotoModel>().apply {
            // hospitalLogo uses the same flag, count and records layout as photos, and is read
            // after the hospital string list to match the write order.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(PhotoModel.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()
    ) {
    }

    // Each write here matches one read in the parcel constructor, in the same order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(doctorId)
        parcel.writeString(name)
        parcel.writeString(location)
        parcel.writeString(bio)
        parcel.writeString(speciality)
        parcel.writeStringList(appointmentIds)
        // The 0/1 flag lets the reader tell a null list from an empty one: null writes only 0,
        // while an empty list writes 1 then 0.
        photos.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { photoModel ->
                    photoModel.writeToParcel(parcel, flags)
                }
            }
        }
        // writeStringList accepts a null list. appointmentIds and hospital rely on that, and
        // createStringArrayList returns null for them on read. departmentIds is read back with !!,
        // so it must not be null.
        parcel.writeStringList(departmentIds)
        parcel.writeString(_departmentTitle)
        // writeDouble has no way to store null, so a flag comes first. A fee of 50.0 writes 1 then
        // 50.0, and a null fee writes only 0.
        fee.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
        parcel.writeString(mondayStart)
        parcel.writeString(mondayEnd)
        parcel.writeString(tuesdayStart)
        parcel.writeString(tuesdayEnd)
        parcel.writeString(wednesdayStart)
        parcel.writeString(wednesdayEnd)
        parcel.writeString(thursdayStart)
        parcel.writeString(thursdayEnd)
        parcel.writeString(fridayStart)
        parcel.writeString(fridayEnd)
        parcel.writeString(saturdayStart)
        parcel.writeString(saturdayEnd)
        parcel.writeString(sundayStart)
        parcel.writeString(sundayEnd)
        parcel.writeStringList(hospital)
        hospitalLogo.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { photoModel ->
                    photoModel.writeToParcel(parcel, flags)
                }
            }
        }
        // groupName is the last value, matching the final readString in the constructor.
        parcel.writeString(groupName)
    }

    // Returning 0 declares that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up the Parcelable creator by the name CREATOR, which is why the companion
    // object has that name.
    companion object CREATOR : Parcelable.Creator<DoctorsResponse> {
        override fun createFromParcel(parcel: Parcel): DoctorsResponse {
            return DoctorsResponse(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<DoctorsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
