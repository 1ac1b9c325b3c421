/*
 * Carries one appointment with patient details, optional doctor data and optional attachments, and
 * turns it into an Android Parcel and back. writeToParcel writes the fields in a fixed order, and
 * the Parcel constructor reads them back in that same order, so the two must change together.
 * Enums travel as their names, and each nullable field gets a leading int flag: 0 for null, 1 for
 * present. CREATOR is what Android calls to rebuild instances from a parcel.
 */
package io.galvilio.somdoctor.data.model.remote

import android.os.Parcel
import android.os.Parcelable

data class AppointmentsResponse(
    val id: String,
    val date: String,
    val parsedDate: String,
    val status: AppointmentStatus,
    val duration: String,
    val type: AppointmentType,
    val patientId:String,
    val patientFirstName: String,
    val patientLastName: String,
    val patientGender: String,
    val patientPhoneNumber: String,
    val doctorData: DoctorsResponse?,
    val message:String,
    val conferenceLink:String,
    val attachments: List<Any>?,
    val recordId:String
): Parcelable{
    /**
     * Each !! throws if a string slot holds null, and valueOf throws on an unknown enum name.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        AppointmentStatus.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        AppointmentType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        // presence flag precedes the optional doctor data
        if (parcel.readInt() == 0) null else DoctorsResponse.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        // presence flag, then size, then the values
        if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            ArrayList<Any?>(size).apply {
                repeat(size) {
                    // The class loader lets readValue rebuild Parcelable or other typed values
                    // that writeValue stored.
                    add(parcel.readValue(AppointmentsResponse::class.java.classLoader))
                }
            } as List<Any>
        },
        parcel.readString()!!
    )

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeString(id)
            writeString(date)
            writeString(parsedDate)
            writeString(status.name)
            writeString(duration)
            writeString(type.name)
            writeString(patientId)
            writeString(patientFirstName)
            writeString(patientLastName)
            writeString(patientGender)
            writeString(patientPhoneNumber)
            // The reader only calls DoctorsResponse.CREATOR after seeing 1, and the doctor fields
            // are written right after that flag.
            if (doctorData == null){
                writeInt(0)
            }else{
                writeInt(1)
                doctorData.writeToParcel(dest, flags)
            }
            writeString(message)
            writeString(conferenceLink)
            if (attachments == null){
                writeInt(0)
            }else{
                writeInt(1)
                // The size tells the reader how many readValue calls to make, so an empty list is
                // written as flag 1 followed by size 0.
                writeInt(attachments.size)
                attachments.forEach{writeValue(it)}
            }
            writeString(recordId)
        }
    }
    companion object CREATOR : Parcelable.Creator<AppointmentsResponse> {
        override fun createFromParcel(parcel: Parcel): AppointmentsResponse {
            return AppointmentsResponse(parcel)
        }

        override fun newArray(size: Int): Array<AppointmentsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
