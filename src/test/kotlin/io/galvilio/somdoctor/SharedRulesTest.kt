/*
 * Checks pure rules on the JVM with no screen: how PrefixTransformation maps cursor offsets
 * between the shown and the stored phone text, that each form validator rejects a model with one
 * blank, null or mismatched field, how prepareUIDateString formats a picked date, and how
 * DateRangeCreator cuts working hours into slots. Only the date test touches shared state, the JVM
 * default time zone. It puts the old zone back in a finally block, so tests that run later see the
 * zone they started with.
 */
package io.galvilio.somdoctor

import androidx.compose.ui.text.AnnotatedString
import io.galvilio.somdoctor.data.model.local.BookingFirstStepModel
import io.galvilio.somdoctor.data.model.local.BookingFourthStepModel
import io.galvilio.somdoctor.data.model.local.BookingSecondStepModel
import io.galvilio.somdoctor.data.model.local.BookingThirdStepModel
import io.galvilio.somdoctor.data.model.local.DateChangeModel
import io.galvilio.somdoctor.data.model.local.LoginModel
import io.galvilio.somdoctor.data.model.local.RegistrationModel
import io.galvilio.somdoctor.ui.home.booking.DateRangeCreator
import io.galvilio.somdoctor.utils.componenthelpers.PrefixTransformation
import io.galvilio.somdoctor.utils.extensions.prepareUIDateString
import io.galvilio.somdoctor.utils.validation.bookingStep1Validation
import io.galvilio.somdoctor.utils.validation.bookingStep2Validation
import io.galvilio.somdoctor.utils.validation.bookingStep3Validation
import io.galvilio.somdoctor.utils.validation.bookingStep4Validation
import io.galvilio.somdoctor.utils.validation.loginValidation
import io.galvilio.somdoctor.utils.validation.registrationValidation
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules the phone fields, the forms' buttons, the dates shown and the booking slots rest on. */
class SharedRulesTest {

    @Test
    fun prefixIsShownButTheCursorMapsOntoTheValueOnly() {
        val shown = PrefixTransformation("+").filter(AnnotatedString("2526"))
        assertEquals("+2526", shown.text.text)
        val offsets = shown.offsetMapping
        // Original offsets all move right by the prefix's one character: 0 becomes 1, 2 becomes 3,
        // and the end of "2526", 4, becomes 5.
        assertEquals(listOf(1, 3, 5), listOf(0, 2, 4).map(offsets::originalToTransformed))
        // A cursor on the prefix lands at the value's start; none goes past its end.
        assertEquals(listOf(0, 0, 2, 4), listOf(0, 1, 3, 5).map(offsets::transformedToOriginal))
    }

    @Test
    fun formsPassOnlyWhenEveryFieldIsFilled() {
        val registration = RegistrationModel("Asha", "Noor", "Female", "252611111111", "pw", "pw")
        assertTrue(registrationValidation(registration))
        assertFalse(registrationValidation(registration.copy(surName = "")))
        // Both passwords are filled here, so this shows that the repeated password must also
        // match, not just be present.
        assertFalse(registrationValidation(registration.copy(passwordAgain = "pw2")))

        assertTrue(loginValidation(LoginModel("252611111111", "pw")))
        assertFalse(loginValidation(LoginModel("252611111111", "")))

        assertTrue(bookingStep1Validation(BookingFirstStepModel("2030-01-02", "10:00")))
        assertFalse(bookingStep1Validation(BookingFirstStepModel("2030-01-02", "")))

        val patient = BookingSecondStepModel("Asha", "Noor", 30, "female", "252611111111")
        assertTrue(bookingStep2Validation(patient))
        assertFalse(bookingStep2Validation(patient.copy(age = null)))
        assertFalse(bookingStep2Validation(patient.copy(number = "")))

        assertTrue(bookingStep3Validation(BookingThirdStepModel("cough")))
        assertFalse(bookingStep3Validation(BookingThirdStepModel("")))
        assertFalse(bookingStep4Validation(BookingFourthStepModel("")))
        assertTrue(bookingStep4Validation(BookingFourthStepModel("252611111111")))
    }

    @Test
    fun aPickedDateShowsAsThatDayBehindUtc() {
        val zone = TimeZone.getDefault()
        // A zone behind UTC is picked because there midnight UTC of a date falls on the evening
        // before, so this catches a shown date that slips back a day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // Month 3 gives March, so DateChangeModel's month counts from 1 here.
            assertEquals("March 05, 2030", prepareUIDateString(DateChangeModel(2030, 3, 5)))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun slotsKeepHalfHourWorkingHours() {
        val day = ZonedDateTime.of(2030, 3, 5, 0, 0, 0, 0, ZoneId.of("Africa/Mogadishu"))
        // 09:30 to 11:30 in half-hour slots.
        val slots = DateRangeCreator(34200, 41400, 0.5, day).createDatesList()
        // 34200 s is 9.5 h and 41400 s is 11.5 h after midnight. Half-hour steps give 09:30,
        // 10:00, 10:30 and 11:00, and no slot starts at 11:30 itself. Times are read in the day's
        // own zone, so the JVM default zone does not change the result.
        assertEquals(listOf("09:30", "10:00", "10:30", "11:00"), slots.map { it.toInstant().atZone(day.zone).toLocalTime().toString() })
    }
}
