/*
 * Maps one doctor entry from a JSON response onto Kotlin properties using Gson's SerializedName
 * keys; fee has no annotation, so Gson matches it by its property name. It also lets the whole
 * record travel through an Android Parcel. writeToParcel writes every field in declaration order,
 * and the Parcel constructor reads them back in exactly that order, so both sides must change
 * together: a field added, dropped or moved on one side only shifts every later read. The CREATOR
 * companion is what Android calls to rebuild an instance from a parcel.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DoctorsResponseFields(

    @SerializedName("id")
    val doctorId: String,

    @SerializedName("name_so")
    val nameSo: String?,

    @SerializedName("location_so")
    val locationSo: String?,

    @SerializedName("bio_en")
    val bioEn: String?,

    @SerializedName("speciality_so")
    val specialitySo: String?,

    @SerializedName("location_en")
    val locationEn: String?,

    @SerializedName("bio_so")
    val bioSo: String?,

    @SerializedName("name_en")
    val nameEn: String?,

    @SerializedName("speciality_en")
    val specialityEn: String?,

    @SerializedName("appointments")
    val appointmentIds: List<String>?,

    @SerializedName("photo")
    val photos: List<PhotoModel>?,

    @SerializedName("department")
    val departmentIds: List<String>,

    @SerializedName("_department_title")
    val departmentTitle: List<String>?,

    val fee: Double?,

    @SerializedName("monday_start_working_hour")
    val mondayStart: String?,
    @SerializedName("monday_end_working_hour")
    val mondayEnd: String?,

    @SerializedName("tuesday_start_working_hour")
    val tuesdayStart: String?,
    @SerializedName("tuesday_end_working_hour")
    val tuesdayEnd: String?,

    @SerializedName("wednesday_start_working_hour")
    val wednesdayStart: String?,
    @SerializedName("wednesday_end_working_hour")
    val wednesdayEnd: String?,

    @SerializedName("thursday_start_working_hour")
    val thursdayStart: String?,
    @SerializedName("thursday_end_working_hour")
    val thursdayEnd: String?,

    @SerializedName("friday_start_working_hour")
    val fridayStart: String?,
    @SerializedName("friday_end_working_hour")
    val fridayEnd: String?,

    @SerializedName("saturday_start_working_hour")
    val saturdayStart: String?,
    @SerializedName("saturday_end_working_hour")
    val saturdayEnd: String?,

    @SerializedName("sunday_start_working_hour")
    val sundayStart: String?,
    @SerializedName("sunday_end_working_hour")
    val sundayEnd: String?,

    @SerializedName("hospital")
    val hospital: List<String>?,

    @SerializedName("hospital_logo")
    val hospitalLogo: List<PhotoModel>?

) : Parcelable {
    // Nullable photo lists are stored as a presence flag, then the size and the items.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt().takeIf { it != 0 }?.let {
            // The size follows the flag, so a list of 3 photos is read as flag 1, size 3, then
            // three createFromParcel calls. An empty list arrives as 1, 0 and comes back as an
            // empty list, not null.
            val size = parcel.readInt()
            ArrayList<PhotoModel>(size).also { list ->
                repeat(size) { list.add(PhotoModel.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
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
        parcel.readInt().takeIf { it != 0 }?.let {
            // Same layout as photos. hospitalLogo is the last value in the parcel, so nothing is
            // read after these items.
            val size = parcel.readInt()
            ArrayList<PhotoModel>(size).also { list ->
                repeat(size) { list.add(PhotoModel.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    // Each write here pairs with one read in the Parcel constructor at the same position. flags is
    // passed on unchanged to the nested PhotoModel writes.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // doctorId is non-null, and the reader asserts non-null on it with !!.
        parcel.writeString(doctorId)
        parcel.writeString(nameSo)
        parcel.writeString(locationSo)
        parcel.writeString(bioEn)
        parcel.writeString(specialitySo)
        parcel.writeString(locationEn)
        parcel.writeString(bioSo)
        parcel.writeString(nameEn)
        parcel.writeString(specialityEn)
        parcel.writeStringList(appointmentIds)
        // writeInt(0) alone marks a null list, so the reader takes no size and no items. A present
        // list writes 1 first, even when it is empty.
        if (photos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(photos.size)
            // Each PhotoModel writes itself inline into this same parcel. The reader must
            // therefore consume exactly photos.size entries before it reads departmentIds.
            photos.onEach { it.writeToParcel(parcel, flags) }
        }
        // writeStringList records a null list itself, which createStringArrayList returns as null,
        // so the string lists need no extra flag. departmentIds is non-nullable and is read back
        // with !!.
        parcel.writeStringList(departmentIds)
        parcel.writeStringList(departmentTitle)
        // The flag lets a missing fee be told apart from a real value. A fee of 25.0 writes 1 then
        // 25.0, while null writes only 0 and the reader skips readDouble.
        parcel.writeInt(if (fee == null) 0 else 1)
        fee?.also { parcel.writeDouble(it) }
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
        // hospitalLogo uses the same flag, size and items scheme as photos.
        if (hospitalLogo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(hospitalLogo.size)
            hospitalLogo.onEach { it.writeToParcel(parcel, flags) }
        }
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Android finds this companion by the name CREATOR to rebuild instances from a parcel.
    companion object CREATOR : Parcelable.Creator<DoctorsResponseFields> {
        override fun createFromParcel(parcel: Parcel): DoctorsResponseFields {
            return DoctorsResponseFields(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<DoctorsResponseFields?> {
            return arrayOfNulls(size)
        }
    }
}
