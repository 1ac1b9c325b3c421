/*
 * Converts raw doctor records into doctor models, one per record and in input order. It picks the
 * En or So variant of name, location, bio and speciality according to the stored app language.
 * Ids, photos, fee, hospital data and each weekday's start and end times are copied unchanged.
 * AppointmentsMapper later matches appointments to these models by doctorId.
 */
package io.galvilio.somdoctor.data.mappers

import io.galvilio.somdoctor.data.model.local.Locales
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.DoctorsResponseRaw
import io.galvilio.somdoctor.data.storage.SharedPrefHelper

class DoctorsMapper(
    private val sharedPrefHelper: SharedPrefHelper
) : Mapper<List<DoctorsResponseRaw>, List<DoctorsResponse>> {
    override fun map(input: List<DoctorsResponseRaw>): List<DoctorsResponse> {
        // The language is checked once for the whole list, so every doctor in one result uses the
        // same language. A tag other than the EN code selects the So fields.
        val isEnglish = sharedPrefHelper.appLangTag == Locales.EN.code
        val output = mutableListOf<DoctorsResponse>()
        input.forEach {
            val id = it.fields.doctorId
            val doctorName = if (isEnglish) it.fields.nameEn else it.fields.nameSo
            val location = if (isEnglish) it.fields.locationEn else it.fields.locationSo
            val bio = if (isEnglish) it.fields.bioEn else it.fields.bioSo
            val speciality = if (isEnglish) it.fields.specialityEn else it.fields.specialitySo
            val doctorAppointmentsId = it.fields.appointmentIds
            val photo = it.fields.photos
            val departmentsId = it.fields.departmentIds
            // Keeps only the first department title in the list. A null list gives a null title.
            val departmentTitle = it.fields.departmentTitle?.get(0)
            val fee = it.fields.fee
            // Working hours pass through exactly as received, with no parsing or checks in this
            // mapper.
            val mondayStart = it.fields.mondayStart
            val mondayEnd = it.fields.mondayEnd
            val tuesdayStart = it.fields.tuesdayStart
            val tuesdayEnd = it.fields.tuesdayEnd
            val wednesdayStart = it.fields.wednesdayStart
            val wednesdayEnd = it.fields.wednesdayEnd
            val thursdayStart = it.fields.thursdayStart
            val thursdayEnd = it.fields.thursdayEnd
            val fridayStart = it.fields.fridayStart
            val fridayEnd = it.fields.fridayEnd
            val saturdayStart = it.fields.saturdayStart
            val saturdayEnd = it.fields.saturdayEnd
            val sundayStart = it.fields.sundayStart
            val sundayEnd = it.fields.sundayEnd
            val hospitalName = it.fields.hospital
            val hospitalLogo = it.fields.hospitalLogo

            // Named arguments mean the order here does not need to follow the constructor. Calling
            // toString() makes name, location, bio and speciality non-null, and a null value turns
            // into the text "null".
            val doctorsResponse = DoctorsResponse(
                doctorId = id,
                name = doctorName.toString(),
                location = location.toString(),
                bio = bio.toString(),
                speciality = speciality.toString(),
                appointmentIds = doctorAppointmentsId,
                photos = photo,
                departmentIds = departmentsId,
                _departmentTitle = departmentTitle,
                fee = fee,
                mondayStart = mondayStart,
                mondayEnd = mondayEnd,
                tuesdayStart = tuesdayStart,
                tuesdayEnd = tuesdayEnd,
                wednesdayStart = wednesdayStart,
                wednesdayEnd = wednesdayEnd,
                thursdayStart = thursdayStart,
                thursdayEnd = thursdayEnd,
                fridayStart = fridayStart,
                fridayEnd = fridayEnd,
                saturdayStart = saturdayStart,
                saturdayEnd = saturdayEnd,
                sundayStart = sundayStart,
                sundayEnd = sundayEnd,
                hospital = hospitalName,
                hospitalLogo = hospitalLogo
            )
            output.add(doctorsResponse)
        }
        return output
    }
}
