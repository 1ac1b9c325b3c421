/*
 * Covers the main activity's bottom bar and the start tab it chooses from the user's appointments.
 * It also covers the Dashboard's hospital sheet, which decides which doctors are listed and which
 * global variant is saved in prefs. Appointments are seeded into the test server with appointment
 * before startMain, so they are present when the activity asks for them. Tabs are matched by text
 * together with selectability, which separates a bar item from any heading using the same words.
 */
package io.galvilio.somdoctor

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider.GlobalVariants
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** A tall screen, so the whole doctors list is laid out. */
@Config(qualifiers = "h1000dp")
class MainTest : AppTest() {

    /**
     * Requiring isSelectable keeps the match on the bottom-bar item rather than a screen title
     * with the same text.
     */
    private fun tab(id: Int) = compose.onNode(hasText(text(id)) and isSelectable())

    /**
     * Also true for text that was never shown, so it proves absence, not disappearance.
     */
    private fun gone(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    /**
     * Inserts a video-call appointment for userId that starts inHours from now as an ISO-8601
     * instant; negative hours put it in the past.
     */
    private fun appointment(status: String, inHours: Long, userId: Any?) = server.insert(
        "Appointments",
        mapOf(
            "date" to Instant.now().plus(Duration.ofHours(inHours)).toString(), "status" to status,
            "duration" to "0.5", "type" to "video call", "doctor" to listOf("recDoc1"), "applicant" to listOf(userId),
            "patient_first_name" to "Asha", "patient_last_name" to "Noor", "patient_gender" to "female",
            "patient_phone_number" to "252611111111", "doctor_name" to "Dr. Amina Hassan",
            "conference_link" to "https://meet.example/room", "message" to ""
        )
    )

    /** With no service chosen yet, Doctors leads to the Dashboard; this picks a hospital in its sheet. */
    private fun chooseHospital(name: String) {
        openHospitals()
        pickHospital(name)
        compose.onNodeWithText(text(R.string.done)).performClick()
    }

    @Test
    fun bottomBarSwitchesTabsAndEachScreenIsLoggedToServer() {
        signIn()
        startMain()
        waitForText("Dr. Amina Hassan")
        tab(R.string.doctors).assertIsSelected()
        tab(R.string.appointments).performClick()
        waitForText(text(R.string.upcoming))
        tab(R.string.appointments).assertIsSelected()
        tab(R.string.profile).performClick()
        waitForText(text(R.string.personal_info))
        // containsAll accepts other events and repeats in between, and the three screens may be
        // logged in any order.
        val expected = listOf("Doctors_screen", "Appointments_screen", "Profile_screen")
        compose.waitUntil(20_000) {
            server.analyticsEvents().filter { it["event_type"] == "screen_opened" }
                .map { (it["event_properties"] as Map<*, *>)["screen_name"] }.containsAll(expected)
        }
    }

    @Test
    fun upcomingConfirmedAppointmentOpensOnAppointments() {
        val user = signIn()
        // A confirmed appointment a day ahead is what makes the activity open on Appointments
        // instead of Doctors.
        appointment("confirmed", inHours = 24, userId = user["id"])
        startMain()
        compose.waitUntil(10_000) {
            // Polls for a selected Appointments item, because the switch happens only after the
            // user's appointments come back.
            compose.onAllNodes(hasText(text(R.string.appointments)) and isSelected()).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun pastOrUnpaidAppointmentsKeepDoctorsAsStart() {
        val user = signIn()
        // Neither a confirmed appointment two hours past nor an upcoming one still in payment
        // counts, so Doctors stays the start tab.
        appointment("confirmed", inHours = -2, userId = user["id"])
        appointment("in_payment", inHours = 24, userId = user["id"])
        startMain()
        waitForText("Dr. Amina Hassan")
        Thread.sleep(2_000) // the start-tab decision comes from its own request
        compose.waitForIdle()
        tab(R.string.doctors).assertIsSelected()
    }

    @Test
    fun dashboardSearchNarrowsHospitalsAndTheChoiceFiltersDoctors() {
        signIn(variant = null)
        startMain()
        openHospitals()
        waitForText("Hodan General Hospital")
        // Typing "shi" drops every hospital whose name does not match; one of them leaving the
        // sheet is the sign that filtering ran.
        compose.onNode(hasSetTextAction()).performTextInput("shi")
        compose.waitUntil(10_000) { gone("Hodan General Hospital") }
        pickHospital("Shifa Medical Center")
        compose.onNodeWithText(text(R.string.done)).performClick()
        waitForText("Dr. Omar Farah")
        // Only the chosen hospital's doctor remains, while doctors from the other hospital are
        // gone.
        assertTrue(gone("Dr. Amina Hassan") && gone("Dr. Layla Ahmed"))
        // Choosing a hospital stores HOSPITAL as the global variant.
        assertEquals(GlobalVariants.HOSPITAL, prefs.globalVariant)
    }

    @Test
    fun choosingOnlineAfterAHospitalShowsAllPublishedDoctors() {
        signIn(variant = null)
        startMain()
        chooseHospital("Hodan General Hospital")
        waitForText("Dr. Amina Hassan")
        compose.waitUntil(10_000) { gone("Dr. Omar Farah") }
        // The hospital's short name shown on the screen is what opens the service choice again.
        compose.waitUntil(10_000) { shown("Hodan") }
        waitForLoaders()
        compose.onNodeWithText("Hodan").performClick()
        waitForText(text(R.string.service_online_healthcare)).performClick()
        // Online brings back all four doctors, including the one the hospital filter had hidden,
        // and saves ONLINE.
        listOf("Dr. Amina Hassan", "Dr. Omar Farah", "Dr. Layla Ahmed", "Dr. Yusuf Ali").forEach { waitForText(it) }
        assertEquals(GlobalVariants.ONLINE, prefs.globalVariant)
    }
}
