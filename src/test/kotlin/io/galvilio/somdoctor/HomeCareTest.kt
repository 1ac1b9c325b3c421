/*
 * Books a home-care physiotherapy visit from the Dashboard's home-care card through its steps to a
 * summary, then pays and checks the single HomeCare record the test server keeps. reachSummary
 * brings every test to the summary and returns the signed-in user. Each test then sets the
 * server's payment answer or availability before calling pay. Dates are compared as text in the
 * "MMMM dd, yyyy" form that both the screens and the stored record use.
 */
package io.galvilio.somdoctor

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.galvilio.somdoctor.ui.home.homecare.Districts
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A tall screen, so both option cards and every step's fields are on it. */
@Config(qualifiers = "h1000dp")
class HomeCareTest : AppTest() {

    /**
     * Tomorrow, so the chosen date differs from today's, which the date field shows before
     * anything is picked.
     */
    private val visitDay = LocalDate.now().plusDays(1)
    private fun uiDate(day: LocalDate) = DateTimeFormatter.ofPattern("MMMM dd, yyyy").format(day)

    private fun next() = compose.onNodeWithText(text(R.string.next)).performClick()
    private fun pay() = compose.onNodeWithText(text(R.string.pay, 25)).performClick()
    /**
     * single() fails when the booking stored no record or several, so every check here also proves
     * that exactly one visit exists.
     */
    private fun homeCareFields() = server.records("HomeCare").single()["fields"] as Map<*, *>

    /** From the start, through the Dashboard's home-care card, to the summary of a physiotherapy visit. */
    private fun reachSummary(): Map<String, Any> {
        // variant = null leaves no service chosen, so the Dashboard with its home-care card opens.
        val user = signIn(variant = null)
        startMain()
        waitForText(text(R.string.service_home_care))
        waitForLoaders()
        compose.onNodeWithText(text(R.string.service_home_care)).performClick()
        waitForText(text(R.string.visit_cost, 25))
        // Two visit options are listed, at 25 and at 20. Physiotherapy is picked next, and the
        // summary and pay button then expect 25.
        compose.onNodeWithText(text(R.string.visit_cost, 20)).assertExists()
        compose.onNodeWithText(text(R.string.physiotherapy)).performClick()
        next()
        // Clicking the field that shows today's date opens the platform date dialog, which the
        // shadow then hands back.
        compose.onNodeWithText(uiDate(LocalDate.now())).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePickerDialog counts months from zero, so monthValue is lowered by one.
            updateDate(visitDay.year, visitDay.monthValue - 1, visitDay.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Clicking the district that is already selected opens the list of districts, where HODAN
        // is scrolled to and picked.
        compose.onNodeWithText(Districts.DHARKEYNLEY.title).performClick()
        waitForText(Districts.HODAN.title).performScrollTo().performClick()
        next()
        // The patient's name is filled from the user's server record before the summary step.
        waitForText("Asha Noor")
        next()
        listOf(
            text(R.string.client_check_info, "Asha Noor"), text(R.string.phone_check_info, "252611111111"),
            text(R.string.date_check_info, uiDate(visitDay)), text(R.string.district_check_info, Districts.HODAN.title),
            text(R.string.price_check_info, 25)
        ).forEach { waitForText(it) }
        return user
    }

    @Test
    fun physiotherapyVisitIsBookedAndItsPaymentCancelledAgainstTheUnpaidAnswer() {
        val user = reachSummary()
        pay()
        waitForText(text(R.string.customer_rejected_to_authorize_payment))
        compose.waitUntil(10_000) { homeCareFields()["status"] == "cancelled_payment" }
        val fields = homeCareFields()
        // Fields are read in the same order as the expected values. The applicant is stored as a
        // one-element list holding the user's id.
        assertEquals(
            listOf("cancelled_payment", "physiotherapy", Districts.HODAN.title, "Asha Noor", "252611111111", uiDate(visitDay), listOf(user["id"])),
            listOf("status", "type", "district", "patient_full_name", "patient_phone_number", "date", "applicant").map { fields[it] }
        )
    }

    @Test
    fun paidVisitBecomesPendingAndDoneReturnsToTheApp() {
        reachSummary()
        // With the "0" answer the visit ends up pending and the done screen follows.
        server.setPaymentAnswer("0")
        pay()
        waitForText(text(R.string.done_title))
        assertEquals("pending", homeCareFields()["status"])
        compose.onNodeWithText(text(R.string.done)).performClick()
        waitForText(text(R.string.select_services))
        // The confirmation screen has left the hierarchy, not merely been covered by the services
        // screen.
        assertTrue(compose.onAllNodesWithText(text(R.string.done_title)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aVisitThatCannotBeCreatedShowsTheErrorAndEndsTheLoading() {
        reachSummary()
        // Creating the visit now fails with 503, so no payment starts.
        server.makeUnavailable("HomeCare")
        pay()
        waitForText("HTTP 503")
        // The loaders finishing shows that the error path also ends the progress indicator.
        waitForLoaders()
    }

    @Test
    fun retryAnswerIsSentAgainAFewTimesAfterAPauseThenCancelsThePayment() {
        reachSummary()
        server.setPaymentAnswer("2")
        pay()
        // waitWhileTimePasses lets the pauses between repeated sends elapse until the error text
        // appears after the last try.
        waitWhileTimePasses { shown(text(R.string.unknown_error)) }
        compose.waitUntil(10_000) { homeCareFields()["status"] == "cancelled_payment" }
    }

    @Test
    fun wrongPinShowsItsMessageAndCancelsThePayment() {
        reachSummary()
        server.setPaymentAnswer("3")
        pay()
        waitForText(text(R.string.invalid_pin_code))
        compose.waitUntil(10_000) { homeCareFields()["status"] == "cancelled_payment" }
    }
}
