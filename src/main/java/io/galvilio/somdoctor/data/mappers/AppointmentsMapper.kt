/*
 * Joins raw appointment records with doctors that are already mapped, building one appointment
 * model per record in input order. Each record gets a converted date, a status from
 * getAppointmentStatus, a call type, and the doctor whose doctorId matches, or null when no doctor
 * matches.
 */
package io.galvilio.somdoctor.data.mappers

import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentType
import io.galvilio.somdoctor.data.model.remote.AppointmentsResponse
import io.galvilio.somdoctor.data.model.remote.DoctorsResponse
import io.galvilio.somdoctor.data.model.remote.RawAppointmentsResponse
import io.galvilio.somdoctor.utils.extensions.convertIsoTime
import io.galvilio.somdoctor.utils.extensions.getAppointmentStatus

class AppointmentsMapper :
    MultiListMapper<RawAppointmentsResponse, DoctorsResponse, AppointmentsResponse> {
    override fun map(
        firstInput: List<RawAppointmentsResponse>,
        secondInput: List<DoctorsResponse>
    ): List<AppointmentsResponse> {
        val output = mutableListOf<AppointmentsResponse>()
        firstInput.forEach {
            val id = it.fields.id
            // date holds the result of convertIsoTime, while time on the next line keeps the
            // unconverted string from the same field.
            val date = convertIsoTime(it.fields.date)
            val time = it.fields.date
            val status: AppointmentStatus = it.fields.status.getAppointmentStatus()
            val duration = it.fields.duration
            val type = getAppointmentType(it.fields.type)
            val patientId = it.fields.patientId
            val patientName = it.fields.patientFirstName
            val patientLastName = it.fields.patientLastName
            val patientGender = it.fields.patientGender
            val patientPhoneNumber = it.fields.patientPhoneNumber
            // This is a linear scan for each appointment, so the cost is appointments × doctors.
            // When several doctors share an id, the first one wins.
            val doctor = secondInput.firstOrNull { doctor ->
                doctor.doctorId == it.fields.doctorId
            }
            val attachments = it.fields.attachments
            val intakeMessage = it.fields.message
            val conferenceLink = it.fields.conferenceLink
            // recordId comes from the outer record, which is separate from fields.id.
            val recordId = it.id

            // All arguments except patientId and recordId are positional, so their order must
            // match the AppointmentsResponse constructor.
            val appointmentsResponse = AppointmentsResponse(
                id,
                time,
                date,
                status,
                duration,
                type,
                patientId = patientId,
                patientName,
                patientLastName,
                patientGender,
                patientPhoneNumber,
                doctor,
                intakeMessage,
                conferenceLink,
                attachments,
                recordId = recordId
            )
            output.add(appointmentsResponse)
        }
        return output
    }

    /**
     * Only "video call" gives VIDEO_CALL. The values "phone call" and null, and any other string,
     * all give PHONE_CALL.
     */
    private fun getAppointmentType(type: String?): AppointmentType {
        return when (type) {
            "video call" -> AppointmentType.VIDEO_CALL
            "phone call" -> AppointmentType.PHONE_CALL
            else -> AppointmentType.PHONE_CALL
        }
    }
}
