/*
 * Drives the doctors list of the signed-in main screen through its department tabs, the
 * Dashboard's hospital filter and a doctor's details page. Each test also checks what the test
 * server logged. Every test begins with startOnDoctors, so it acts on a list whose data has
 * already loaded. Tabs are reached through tab, which scrolls the horizontal tab row to a tab
 * before matching its text, because a tab past the row's visible end has no node to click. Logged
 * analytics are read with waitForEvent, whose result is indexed by property name.
 */
package io.galvilio.somdoctor

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DoctorsTest : AppTest() {

    /**
     * Signs in before the main activity starts, then waits until a known doctor's name is shown,
     * so the department tabs and groups exist before a test looks for them.
     */
    private fun startOnDoctors() {
        signIn()
        startMain()
        waitForText("Dr. Amina Hassan")
    }

    /** The tab, scrolled into view in the tab row (the screen's only horizontal list); fails when there is none. */
    private fun tab(name: String) = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        .performScrollToNode(hasText(name)).let { compose.onNodeWithText(name) }

    @Test
    fun departmentsAreTabsAndDoctorsAreGroupedUnderThem() {
        startOnDoctors()
        listOf(text(R.string.all_departments), "Cardiologists", "Pediatricians", "Dermatologists")
            .forEach { tab(it).assertIsDisplayed() }
        // The first group heads the list: its title, then its two doctors.
        compose.onNodeWithText("Cardiology").assertIsDisplayed()
        // The second doctor of the first group is visible too, so that group sits at the very top
        // of the list.
        compose.onNodeWithText("Dr. Yusuf Ali").assertIsDisplayed()

        tab("Dermatologists").performClick()
        // The doctor is awaited rather than asserted at once, because the list only reaches that
        // group after the click.
        waitForText("Dr. Layla Ahmed").assertIsDisplayed()
        compose.onNodeWithText("Dermatology").assertIsDisplayed()
        // The logged value is the department's record id, not its title or alias.
        assertEquals("recDep3", waitForEvent("department_tag_used")["department"])
    }

    @Test
    fun allDepartmentsTabScrollsBackToTheTop() {
        // Leaves the top first, so going back to the start is a real move and not the list's
        // initial position.
        startOnDoctors()
        tab("Dermatologists").performClick()
        waitForText("Dr. Layla Ahmed")
        // The "All" key is no department group: the list goes back to its start instead of index -1.
        tab(text(R.string.all_departments)).performClick()
        // The first group's title showing again marks the scroll back to the start.
        compose.waitUntil(10_000) { shown("Cardiology") }
        compose.onNodeWithText("Dr. Amina Hassan").assertIsDisplayed()
    }

    @Test
    fun aHospitalChosenOnTheDashboardShowsOnlyItsDoctors() {
        startOnDoctors()
        // With a service chosen from the list screen, the Dashboard replaces the list.
        compose.onNodeWithText(text(R.string.service_online_healthcare)).performClick()
        waitForText(text(R.string.service_book_visit))
        // The doctor's name vanishing confirms the list is gone before the hospital sheet is
        // opened.
        compose.waitUntil(10_000) { !shown("Dr. Amina Hassan") }
        openHospitals()
        pickHospital("Hodan General Hospital")
        compose.onNodeWithText(text(R.string.done)).performClick()

        // All three are awaited together because the list refills after Done. One cardiologist
        // stays and another goes, so the filter works per doctor, not per department.
        compose.waitUntil(10_000) { shown("Hodan General Hospital") && shown("Dr. Amina Hassan") && !shown("Dr. Yusuf Ali") }
        tab("Cardiologists").assertIsDisplayed()
        // tab throws when the row holds no such text, so a failed runCatching shows that the
        // department's tab is absent.
        listOf("Pediatricians", "Dermatologists").forEach { assertTrue(it, runCatching { tab(it) }.isFailure) }
        listOf("Dr. Omar Farah", "Dr. Layla Ahmed").forEach { assertTrue(it, !shown(it)) }
    }

    @Test
    fun doctorDetailsShowTheDoctorAndBookOpensStep1() {
        startOnDoctors()
        compose.onNodeWithText("Dr. Amina Hassan").performClick()
        // The details page is recognised by the doctor's description, which the list does not
        // show.
        waitForText("Cardiologist with ten years of practice.").assertIsDisplayed()
        // The list's fade-out would take the next tap.
        compose.waitUntil(10_000) { !shown(text(R.string.all_departments)) }
        compose.onNodeWithText("Dr. Amina Hassan").assertIsDisplayed()

        // The booking button's label carries the doctor's fee formatted as "20.0", so a different
        // fee fails this lookup.
        compose.onNodeWithText(text(R.string.book_appointment_payment_dynamic, "20.0")).performClick()
        waitForText(text(R.string.booking_step1_decription)).assertIsDisplayed()
        compose.onNodeWithText("Dr. Amina Hassan").assertIsDisplayed()
        // The booking-flow event carries the doctor's display name, not a record id.
        assertEquals("Dr. Amina Hassan", waitForEvent("doctor_booking_flow_opened")["doctor_name"])
    }
}
