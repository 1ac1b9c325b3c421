/*
 * Robolectric tests of registration and sign-in from the welcome screen. Each test starts the
 * launcher, taps a welcome button and fills fields found by their hint text. It then checks either
 * the error on screen, or the MainActivity intent the app started together with the server's Users
 * records and the saved preferences. Passwords are compared through the app's getSha1 extension,
 * because the server stores only the hash.
 */
package io.galvilio.somdoctor

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import io.galvilio.somdoctor.ui.main.MainActivity
import io.galvilio.somdoctor.utils.extensions.getSha1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthTest : AppTest() {

    /**
     * Matching text together with a click action picks the button rather than a title with the
     * same words.
     */
    private fun button(id: Int) = compose.onNode(hasText(text(id)) and hasClickAction())

    private fun clickButton(id: Int) = button(id).performScrollTo().performClick()

    /**
     * Fields are located by the text of their hint, so a hint that is also used as other text
     * would make onNodeWithText fail on more than one match.
     */
    private fun type(hint: Int, value: String) = compose.onNodeWithText(text(hint)).performTextInput(value)

    private fun open(button: Int) {
        startApp()
        waitForText(text(R.string.welcome_header))
        clickButton(button)
    }

    private fun register(phone: String) {
        open(R.string.welcome_sign_up_button)
        waitForText(text(R.string.firstname_hint))
        type(R.string.firstname_hint, "Omar")
        type(R.string.lastname_hint, "Ali")
        compose.onNodeWithText(text(R.string.gender)).performScrollTo().performClick()
        // The first gender option is what registration later stores as male on the server.
        waitForText(text(R.string.gender_option1)).performClick()
        type(R.string.login_number_hint, phone)
        type(R.string.password, "secret")
        type(R.string.password_again, "secre")
        // The passwords differ: the button stays disabled until they match.
        button(R.string.registration).assertIsNotEnabled()
        // The last text field is the repeated password; appending t turns secre into secret, so
        // both match and the button turns on.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("t")
        clickButton(R.string.registration)
    }

    private fun login(phone: String, password: String) {
        open(R.string.welcome_sign_in_button)
        waitForText(text(R.string.password))
        type(R.string.login_number_hint, phone)
        // One field filled: Login stays disabled.
        button(R.string.log_in).assertIsNotEnabled()
        type(R.string.password, password)
        button(R.string.log_in).assertIsEnabled()
        clickButton(R.string.log_in)
    }

    /** Idles the app between checks, so results coming back from the server reach the screen. */
    private fun waitForMain() {
        var intent: Intent? = null
        // Each poll idles the app first, so server answers are delivered, then takes the next
        // started intent. Because startedIntent consumes it, the value is kept in intent for the
        // assertion.
        compose.waitUntil(10_000) { compose.waitForIdle(); intent = startedIntent(); intent != null }
        assertEquals(MainActivity::class.java.name, intent!!.component?.className)
    }

    @Test
    fun newNumberRegistersAndOpensMain() {
        register("252612345678")
        waitForMain()
        // single fails unless registration wrote exactly one user.
        val user = server.records("Users").single()["fields"] as Map<*, *>
        assertEquals("+252612345678", user["phone_number"])
        // The stored value must be the SHA-1 of the typed password, never the password itself.
        assertEquals("secret".getSha1(), user["password_sha1"])
        assertEquals("male", user["gender"])
        assertTrue(prefs.isUserLoggedIn)
        assertEquals("Omar Ali", prefs.userName)
    }

    @Test
    fun registeredNumberIsRefused() {
        // The existing record holds only a phone number, which is enough for the number check to
        // refuse a new registration.
        server.insert("Users", mapOf("phone_number" to "+252612345678"))
        register("252612345678")
        waitForText(text(R.string.user_already_exists))
        // Still one user: the refused registration wrote nothing.
        assertEquals(1, server.records("Users").size)
        assertEquals(false, prefs.isUserLoggedIn)
    }

    @Test
    fun aFailedNumberCheckShowsItsErrorNotAnExistingAccount() {
        // Users answers with HTTP 503, so the number lookup fails; the screen must show that error
        // rather than report the number as taken.
        server.makeUnavailable("Users")
        register("252612345678")
        waitForText("HTTP 503")
        assertFalse(shown(text(R.string.user_already_exists)))
        assertEquals(false, prefs.isUserLoggedIn)
    }

    @Test
    fun registeredUserLogsIn() {
        val user = server.insert(
            "Users",
            mapOf("first_name" to "Omar", "second_name" to "Ali", "phone_number" to "+252612345678", "password_sha1" to "secret".getSha1())
        )
        login("252612345678", "secret")
        waitForMain()
        assertTrue(prefs.isUserLoggedIn)
        assertEquals(user["id"], prefs.userId)
        assertEquals("Omar Ali", prefs.userName)
    }

    @Test
    fun wrongPasswordIsNotFound() {
        // The number exists but the stored hash differs from the typed password's, and the app
        // reports this as user_not_found.
        server.insert("Users", mapOf("phone_number" to "+252612345678", "password_sha1" to "secret".getSha1()))
        login("252612345678", "wrong")
        waitForText(text(R.string.user_not_found))
        assertEquals(false, prefs.isUserLoggedIn)
    }

    @Test
    fun forgotPasswordCallDialsSupport() {
        open(R.string.welcome_sign_in_button)
        waitForText(text(R.string.forgot_password)).performClick()
        waitForText(text(R.string.forgot_pass_description))
        clickButton(R.string.call)
        // Only the dial action and the support number in the intent data are checked; no call is
        // placed.
        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:+15550100000", intent.data.toString())
    }
}
