/*
 * Robolectric tests of the four-step booking flow that starts on a doctor's profile: slot choice,
 * patient data, a comment, and payment. Times are built in the Africa/Mogadishu zone and converted
 * to UTC with milliseconds, the form the app writes. This way, seeded bookings and unavailable
 * periods on the server line up with the slots on screen. Tests move between steps by waiting for
 * each step's description to appear and the previous one to vanish. They then check the single
 * Appointments record the flow posts. Its status moves from in_payment to pending or
 * canceled_payment, depending on the answer setPaymentAnswer gives to the payment call.
 */
package io.galvilio.somdoctor

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import io.galvilio.somdoctor.ui.main.MainActivity
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class BookingTest : AppTest() {

    private companion object {
        /**
         * Text of the doctor profile screen; its presence marks that the profile is showing.
         */
        const val BIO = "Cardiologist with ten years of practice."
    }

    private val mogadishu = ZoneId.of("Africa/Mogadishu")
    /**
     * Taken in the same zone as the slots, so near midnight it can differ from the date in the
     * JVM's own zone.
     */
    private val tomorrow = LocalDate.now(mogadishu).plusDays(1)

    /** The instant of the [day]'s slot at [time] Mogadishu time, as the app writes it. */
    private fun slot(time: String, day: LocalDate = tomorrow): String = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        .format(ZonedDateTime.of(day, LocalTime.parse(time), mogadishu).withZoneSameInstant(ZoneOffset.UTC))

    /**
     * duration is in seconds: 1800 covers one half-hour slot, 3600 covers two.
     */
    private fun bookSlot(time: String, seconds: Int, day: LocalDate = tomorrow) = server.insert(
        "Appointments",
        mapOf("doctor" to listOf("recDoc1"), "date" to slot(time, day), "duration" to seconds, "status" to "confirmed")
    )

    /** Waits for the screen showing [shown], and for the one showing [gone] to have left (its fade-out takes taps). */
    private fun screen(shown: String, gone: String) {
        waitForText(shown)
        compose.waitUntil(10_000) { !shown(gone) }
    }

    /**
     * Step n maps to the n-th description string, for n from 1 to 4; any other n throws
     * IndexOutOfBoundsException.
     */
    private fun step(n: Int) = text(
        listOf(
            R.string.booking_step1_decription, R.string.booking_step2_decription,
            R.string.booking_step3_decription, R.string.booking_step4_decription
        )[n - 1]
    )

    private fun openStep1(doctor: String = "Dr. Amina Hassan"): Map<String, Any> {
        val user = signIn()
        startMain()
        waitForText("Dr. Amina Hassan")
        // The scrollable container is scrolled to the doctor's row, so it can be clicked even when
        // it starts off screen.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText(doctor))
        compose.onNodeWithText(doctor).performClick()
        screen(BIO, gone = text(R.string.all_departments))
        // The book button's label carries the fee formatted as 20.0.
        compose.onNodeWithText(text(R.string.book_appointment_payment_dynamic, "20.0")).performClick()
        screen(step(1), gone = BIO)
        return user
    }

    /**
     * Picks tomorrow in the step 1 date picker and waits for its slots. They are built after the picker closes;
     * tomorrow's 16:30 slot, made unavailable here, tells them from the day shown before.
     */
    private fun pickTomorrow() {
        server.insert("DoctorUnavailableTimes", mapOf("doctor_id" to "recDoc1", "from" to slot("16:15"), "to" to slot("17:00")))
        // The first day's slots come first; a date picked before them would be overwritten.
        waitForText("09:00 AM")
        pickDate(tomorrow)
        waitForText(uiDate(tomorrow))
        // A 04:30 PM node without a click action exists only once tomorrow's slots, built with the
        // period inserted above, are on screen.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("04:30 PM") and !hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun pickDate(day: LocalDate) {
        compose.onNode(hasText(text(R.string.date)) and hasClickAction()).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so a LocalDate month value of 3 is passed as 2.
        dialog.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper's queued tasks, so the date-set callback reaches the screen before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Full month name, zero-padded day and the year, as the step 1 date label shows it.
     */
    private fun uiDate(day: LocalDate) = DateTimeFormatter.ofPattern("MMMM dd, yyyy").format(day)

    /**
     * Label with the same 20.0 fee as the profile's book button.
     */
    private fun pay() = compose.onNodeWithText(text(R.string.pay_amount_dynamic, "20.0")).performClick()

    private fun next() = compose.onNodeWithText(text(R.string.next))

    private fun chooseSlotAndGoToStep2() {
        // Scrolled first, because the 11:00 AM slot can lie below the visible list.
        compose.onNodeWithText("11:00 AM").performScrollTo().performClick()
        next().performScrollTo().performClick()
        screen(step(2), gone = step(1))
    }

    /** Step 1 (tomorrow 11:00), step 2 (age 30) and step 3 (a comment) up to the payment step. */
    private fun openStep4(): Map<String, Any> {
        val user = openStep1()
        pickTomorrow()
        chooseSlotAndGoToStep2()
        compose.onNodeWithText(text(R.string.age_hint)).performClick()
        // The age list is scrolled to 30 and that entry tapped.
        compose.onNodeWithText("30").performScrollTo().performClick()
        next().performScrollTo().performClick()
        screen(step(3), gone = step(2))
        compose.onNodeWithText(text(R.string.third_step_info_hint)).performTextInput("Chest pain")
        next().performClick()
        screen(step(4), gone = step(3))
        return user
    }

    /**
     * single fails unless the flow posted exactly one appointment.
     */
    private fun appointment() = server.records("Appointments").single()["fields"] as Map<*, *>

    @Test
    fun step1ShowsSlotsFromTheDoctorsHoursAndDisablesABookedOne() {
        // A 30-minute booking at 10:00 tomorrow takes only the 10:00 AM slot, leaving 10:30 AM
        // free.
        bookSlot("10:00", 1800)
        // The same time a year before books nothing.
        bookSlot("10:30", 1800, tomorrow.minusYears(1))
        openStep1()
        pickTomorrow()
        // 09:00 to 17:00 in steps of the configured half hour.
        compose.onNodeWithText("09:00 AM").assertHasClickAction()
        compose.onNodeWithText("04:00 PM").assertHasClickAction()
        // 04:30 PM is shown although pickTomorrow's period disables it, while 08:30 AM and 05:00
        // PM fall outside the doctor's hours.
        assertTrue(shown("04:30 PM") && !shown("08:30 AM") && !shown("05:00 PM"))
        compose.onNodeWithText("10:00 AM").assertHasNoClickAction()
        compose.onNodeWithText("10:30 AM").assertHasClickAction()
    }

    @Test
    fun step1DisablesSlotsInsideAnAppointmentOrAnUnavailablePeriod() {
        // One hour from 13:00 blocks the 01:00 and 01:30 PM slots, leaving 02:00 PM free.
        bookSlot("13:00", 3600)
        // 14:45 to 16:00 covers the 03:00 and 03:30 PM slots; 04:00 PM starts where the period
        // ends and stays free.
        server.insert("DoctorUnavailableTimes", mapOf("doctor_id" to "recDoc1", "from" to slot("14:45"), "to" to slot("16:00")))
        server.insert("DoctorUnavailableTimes", mapOf("doctor_id" to "recDoc1", "from" to slot("12:00"), "to" to slot("12:15")))
        openStep1()
        pickTomorrow()
        // A period starting with a slot takes that slot.
        compose.onNodeWithText("12:00 PM").assertHasNoClickAction()
        compose.onNodeWithText("12:30 PM").assertHasClickAction()
        compose.onNodeWithText("01:30 PM").assertHasNoClickAction()
        compose.onNodeWithText("02:00 PM").assertHasClickAction()
        compose.onNodeWithText("03:00 PM").assertHasNoClickAction()
        compose.onNodeWithText("03:30 PM").assertHasNoClickAction()
        compose.onNodeWithText("04:00 PM").assertHasClickAction()
    }

    @Test
    fun step1WithoutTheConfigStillTakesADate() {
        server.makeUnavailable("GlobalConfig")
        openStep1()
        // Lets the failed GlobalConfig request settle before the date field is tapped.
        waitForLoaders()
        pickDate(tomorrow)
        waitForText(uiDate(tomorrow))
        // No slot length, no slots.
        assertFalse(shown("09:00 AM"))
    }

    @Test
    fun step1ForADoctorWithNoHoursStopsAtThePickersLastDay() {
        // Copies recDoc1's fields, drops every key containing working_hour, and inserts the result
        // as a new doctor under another English name.
        val doctor = fields("Doctors", "recDoc1").mapKeys { it.key as String }.filterKeys { "working_hour" !in it }
        server.insert("Doctors", doctor + ("name_en" to "Dr. Idle"))
        openStep1("Dr. Idle")
        // Seven days after the JVM's local date, the last day the picker reaches.
        val lastDay = uiDate(LocalDate.now().plusDays(7))
        waitForText(lastDay)
        // Five rounds of idling and 100 ms sleeps give the screen time to move to another date, so
        // the check below shows that it stays put.
        repeat(5) { compose.waitForIdle(); Thread.sleep(100) }
        assertTrue(shown(lastDay))
    }

    @Test
    fun step1NextNeedsADateAndATime() {
        openStep1()
        pickTomorrow()
        next().assertIsNotEnabled()
        compose.onNodeWithText("11:00 AM").performScrollTo().performClick()
        next().assertIsEnabled()
        // Tapping the chosen slot again deselects it.
        compose.onNodeWithText("11:00 AM").performClick()
        next().assertIsNotEnabled()
        // A new date drops the time chosen on the old one.
        compose.onNodeWithText("11:00 AM").performClick()
        pickTomorrow()
        next().assertIsNotEnabled()
    }

    @Test
    fun steps2And3PostTheAppointmentWithThePatientData() {
        val user = openStep1()
        pickTomorrow()
        chooseSlotAndGoToStep2()

        // Filled from the profile; the age has to be chosen.
        waitForText("Asha")
        compose.onNodeWithText("Noor").assertExists()
        next().assertIsNotEnabled()
        // performTextReplacement swaps out the prefilled first name, and the stored record must
        // then carry the new one.
        compose.onNodeWithText("Asha").performTextReplacement("Hodan")
        compose.onNodeWithText(text(R.string.age_hint)).performClick()
        compose.onNodeWithText("30").performScrollTo().performClick()
        next().performScrollTo().performClick()

        screen(step(3), gone = step(2))
        // Step 3 needs a comment before Next turns on.
        next().assertIsNotEnabled()
        compose.onNodeWithText(text(R.string.third_step_info_hint)).performTextInput("Chest pain")
        next().performClick()
        screen(step(4), gone = step(3))

        val fields = appointment()
        // The record is posted on leaving step 3, before any payment, with status in_payment.
        assertEquals("in_payment", fields["status"])
        assertEquals("video call", fields["type"])
        assertEquals(slot("11:00"), fields["date"])
        assertEquals(listOf("recDoc1"), fields["doctor"])
        assertEquals(listOf(user["id"]), fields["applicant"])
        assertEquals("Hodan", fields["patient_first_name"])
        assertEquals("Noor", fields["patient_last_name"])
        assertEquals(30, (fields["patient_age"] as Number).toInt())
        // Taken from the signed-in profile, whose bare phone gains a plus prefix.
        assertEquals("+252611111111", fields["patient_phone_number"])
        assertEquals("Chest pain", fields["message"])
        assertTrue(fields["conference_link"].toString().startsWith("https://meet.jit.si/"))
        // The age is written back to the user record afterwards, so it is polled; the server gives
        // whole numbers as Long, hence 30L.
        compose.waitUntil(10_000) { fields("Users", user["id"] as String)["previous_patient_age"] == 30L }
    }

    @Test
    fun step4UnpaidAnswerShowsItsMessageAndLeavesTheAppointmentUnpaid() {
        openStep4()
        // No payment answer is set after resetServer, and that reply counts as unpaid, so the
        // appointment keeps in_payment.
        pay()
        waitForText(text(R.string.customer_rejected_to_authorize_payment))
        assertEquals("in_payment", appointment()["status"])
        assertFalse(shown(text(R.string.booking_sent)))
    }

    @Test
    fun step4RetryAnswerIsSentAgainAFewTimesAfterAPauseThenShowsAnError() {
        openStep4()
        // Answer 2 makes the app retry after a pause. waitWhileTimePasses advances the main clock
        // one second per poll, so those pauses elapse.
        server.setPaymentAnswer("2")
        pay()
        waitWhileTimePasses { shown(text(R.string.unknown_error)) }
        assertEquals("in_payment", appointment()["status"])
    }

    @Test
    fun step4PaidAnswerMarksTheAppointmentPendingAndShowsSuccess() {
        openStep4()
        // Answer 0 is the paid case, which moves the record to pending.
        server.setPaymentAnswer("0")
        pay()
        waitForText(text(R.string.booking_sent))
        assertEquals("pending", appointment()["status"])

        compose.onNodeWithText(text(R.string.to_main)).performClick()
        val intent = startedIntent()!!
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // Exactly CLEAR_TASK and NEW_TASK, so the main screen opens in a new task and the booking
        // screens leave the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
    }

    @Test
    fun wrongPinCancelsThePaymentWithoutShowingSuccess() {
        openStep4()
        // Answer 3 is the wrong-PIN case, which cancels the payment.
        server.setPaymentAnswer("3")
        pay()
        waitForText(text(R.string.invalid_pin_code))
        compose.waitUntil(10_000) { appointment()["status"] == "canceled_payment" }
        // Success does not come once the status update has answered either.
        assertTrue(runCatching { compose.waitUntil(2_000) { shown(text(R.string.booking_sent)) } }.isFailure)
        assertTrue(shown(step(4)))
    }

    @Test
    fun backOrCloseCancelsThePaymentAndGoesBack() {
        openStep4()
        // The back tag leaves step 4 and cancels the payment of the appointment posted on entering
        // it.
        compose.onNodeWithTag("back").performClick()
        screen(step(3), gone = step(4))
        compose.waitUntil(10_000) { server.records("Appointments").size == 1 && appointment()["status"] == "canceled_payment" }

        // Next from step 3 posts a second appointment, so two records exist by the time the close
        // tag cancels.
        next().performClick()
        screen(step(4), gone = step(3))
        compose.onNodeWithTag("close").performClick()
        waitForText(BIO)
        val statuses = server.records("Appointments").map { (it["fields"] as Map<*, *>)["status"] }
        // Both records must end as canceled_payment, listed in the order the server returns them.
        assertEquals(listOf("canceled_payment", "canceled_payment"), statuses)
    }
}
