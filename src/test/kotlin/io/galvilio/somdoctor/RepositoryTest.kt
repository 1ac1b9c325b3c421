/*
 * Calls ProjectRepository as the app's Koin graph builds it, against the test server. The tests
 * check how lookups are formed and how answers and failures become results that carry a status,
 * data and an error. The formula test seeds decoy records whose values differ only by a backslash,
 * so a lookup has to match values exactly. The other tests check language-dependent mapping,
 * appointments joined with their doctors, and HTTP and connection failures. Repository calls
 * suspend, so each test runs inside runBlocking.
 */
package io.galvilio.somdoctor

import io.galvilio.somdoctor.data.model.local.LoginModel
import io.galvilio.somdoctor.data.model.local.RegistrationModel
import io.galvilio.somdoctor.data.model.remote.AirtableRequest
import io.galvilio.somdoctor.data.model.remote.AirtableRequestFields
import io.galvilio.somdoctor.data.model.remote.AppointmentStatus
import io.galvilio.somdoctor.data.model.remote.AppointmentType
import io.galvilio.somdoctor.data.model.remote.BookAppointmentRequestModel
import io.galvilio.somdoctor.data.network.handler.Status
import io.galvilio.somdoctor.data.repository.ProjectRepository
import io.galvilio.somdoctor.utils.extensions.getSha1
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

/** The repository's request rules and error paths, through the repository the app's Koin graph builds. */
class RepositoryTest : AppTest() {

    /**
     * A getter, so the global Koin context is read only when a test uses it, not when the class is
     * built.
     */
    private val koin get() = GlobalContext.get()
    private val repository get() = koin.get<ProjectRepository>()

    @Test
    fun formulasFindExactlyTheirRecordWhenValuesHoldQuotesAndBackslashes() = runBlocking {
        // A formula that drops the backslash escape would read the value as the decoy's.
        val number = "25261'7\\8"
        server.insert("Users", mapOf("phone_number" to "+25261'78", "password_sha1" to "secret".getSha1()))
        // The decoy already exists, so a loose match in any lookup below would return two records
        // instead of this one.
        val registered = repository.registrateUser(
            RegistrationModel("Asha", "Noor", "Female", number, "secret", "secret"), koin.get()
        ).data!!.records.single().id

        assertEquals(listOf(registered), repository.checkIfUserExists(number).data!!.records.map { it.id })
        assertEquals(listOf(registered), repository.loginUser(LoginModel(number, "secret")).data!!.records.map { it.id })
        // A wrong password yields empty records rather than an error, so a failed login shows up
        // as an empty list.
        assertEquals(emptyList<Any>(), repository.loginUser(LoginModel(number, "wrong")).data!!.records)
        assertEquals(listOf(registered), repository.fetchUser(registered).data!!.records.map { it.id })

        val patient = "rec'a\\b"
        val doctor = "recDoc'1\\"
        // Each own value differs from its decoy only by its backslashes, and the doctor id ends in
        // one.
        val own = appointment(patient = patient, doctor = doctor)
        appointment(patient = "rec'ab", doctor = "recDoc'1")
        assertEquals(listOf(own), repository.getAppointments(patient, koin.get(), koin.get()).data!!.map { it.recordId })
        assertEquals(listOf(own), repository.getDoctorAppointments(doctor).data!!.records.map { it.id })
    }

    @Test
    fun doctorsAndDepartmentsMapInTheChosenLanguage() = runBlocking {
        // The language is read from prefs on each call, so changing appLangTag between calls
        // switches the mapped texts.
        prefs.appLangTag = "en"
        val doctor = repository.getDoctors().data!!.first { it.doctorId == "recDoc1" }
        assertEquals(listOf("Dr. Amina Hassan", "Cardiologist", "Mogadishu", "Cardiology"),
            listOf(doctor.name, doctor.speciality, doctor.location, doctor._departmentTitle))
        // The fee comes back as a Double.
        assertEquals(20.0, doctor.fee)
        // Monday's start and end come back as strings, not numbers.
        assertEquals("32400" to "61200", doctor.mondayStart to doctor.mondayEnd)
        val department = repository.getDepartments().data!!.first { it.departmentId == "recDep1" }
        assertEquals(listOf("Cardiology", "Cardiologists"), listOf(department.departmentTitle, department.doctorAlias))

        prefs.appLangTag = "so"
        val doctorSo = repository.getDoctors().data!!.first { it.doctorId == "recDoc1" }
        // The department title is left out of the Somali check; only the name, speciality and
        // location are compared.
        assertEquals(listOf("Dr. Aamina Xasan", "Dhakhtarka wadnaha", "Muqdisho"),
            listOf(doctorSo.name, doctorSo.speciality, doctorSo.location))
        val departmentSo = repository.getDepartments().data!!.first { it.departmentId == "recDep1" }
        assertEquals(listOf("Wadnaha", "Dhakhaatiirta wadnaha"), listOf(departmentSo.departmentTitle, departmentSo.doctorAlias))
    }

    @Test
    fun appointmentsComeBackJoinedWithTheirDoctorsAndParsed() = runBlocking {
        val patient = signIn()["id"] as String
        // A booking posted through the repository comes back as IN_PAYMENT, while the seeded
        // record keeps its own status.
        val posted = repository.postAppointment(
            AirtableRequest(listOf(AirtableRequestFields(BookAppointmentRequestModel(
                doctor = listOf("recDoc2"), patientGender = "female", patientFirstName = "Asha", duration = 30,
                doctorName = "Dr. Omar Farah", date = "2030-01-02T10:00:00.000Z", conferenceLink = "https://meet.jit.si/x",
                applicant = listOf(patient), patientLastName = "Noor", message = "headache",
                patientPhoneNumber = "+252611111111", patientAge = 30
            ))))
        ).data!!.records.single().id
        // "canceled_by_patient" maps to CANCELED_BY_ME and "phone call" maps to PHONE_CALL.
        val cancelled = appointment(patient, "recDoc1", status = "canceled_by_patient", type = "phone call")

        // Keyed by record id, so the order of the returned list does not matter.
        val appointments = repository.getAppointments(patient, koin.get(), koin.get()).data!!.associateBy { it.recordId }
        with(appointments.getValue(posted)) {
            assertEquals(AppointmentStatus.IN_PAYMENT, status)
            assertEquals(AppointmentType.VIDEO_CALL, type)
            assertEquals("recDoc2", doctorData?.doctorId)
            assertEquals(patient, patientId)
            assertEquals("headache", message)
            // Shown in Mogadishu time.
            assertEquals("January 02,\n01:00 PM", parsedDate)
        }
        with(appointments.getValue(cancelled)) {
            assertEquals(AppointmentStatus.CANCELED_BY_ME, status)
            assertEquals(AppointmentType.PHONE_CALL, type)
            assertEquals("recDoc1", doctorData?.doctorId)
        }
    }

    @Test
    fun httpErrorsBecomeErrorResourcesWithAMessage() = runBlocking {
        // The server has no such user, so the result carries ERROR, no data and the server's own
        // message.
        val missing = repository.deleteUser("recNobody")
        assertEquals(Status.ERROR, missing.status)
        assertNull(missing.data)
        assertEquals("Not found", missing.error?.message)

        // An unknown view name also becomes an ERROR result; only a non-blank message is required.
        val badView = repository.getDoctors(view = "Nope")
        assertEquals(Status.ERROR, badView.status)
        assertFalse(badView.error?.message.isNullOrBlank())
    }

    @Test
    fun anUnreachableServerBecomesAnErrorResourceWithAMessage() = runBlocking {
        // Binding port 0 gets a free port, and closing it at once leaves nothing listening there,
        // so connections are refused.
        val deadPort = ServerSocket(0).use { it.localPort }
        // The current setting is kept so the finally block can restore it for the tests that
        // follow.
        val setting = System.getProperty("somdoctor.server")
        System.setProperty("somdoctor.server", "http://localhost:$deadPort/")
        try {
            // The APIs are built on first use, from the setting.
            val result = repository.getDepartments()
            assertEquals(Status.ERROR, result.status)
            assertTrue(result.error?.message.orEmpty().isNotBlank())
        } finally {
            System.setProperty("somdoctor.server", setting)
        }
    }

    /**
     * Seeds an appointment for patient and doctor, by default a pending video call in 2030, and
     * returns the new record's id.
     */
    private fun appointment(patient: String, doctor: String, status: String = "pending", type: String = "video call") =
        server.insert(
            "Appointments",
            mapOf(
                "applicant" to listOf(patient), "doctor" to listOf(doctor), "status" to status, "type" to type,
                "date" to "2030-01-01T10:00:00.000Z", "duration" to 30, "patient_first_name" to "Asha",
                "patient_last_name" to "Noor", "patient_gender" to "female", "patient_phone_number" to "+252611111111",
                "message" to "", "conference_link" to ""
            )
        )["id"] as String
}
