/*
 * Exercises the profile screen and its settings: showing the server's user, saving edited fields
 * to the Users record, refusing an empty first name, logging out, deleting the account, switching
 * to Somali and dialling support. openProfile signs in, starts the main activity, keeps its
 * scenario in main and opens the Profile tab; openSettings continues from there. Saves are checked
 * by polling the server record through waitFor. Leaving the account is checked by the next started
 * intent targeting the launcher and by the logged-in flag being cleared.
 */
package io.galvilio.somdoctor

import android.app.Activity
import android.app.LocaleManager
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import io.galvilio.somdoctor.ui.launch.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ProfileTest : AppTest() {

    /**
     * Set only by openProfile, so a test that reads it must call openProfile or openSettings
     * first.
     */
    private lateinit var main: ActivityScenario<Activity>

    private fun openProfile(): String {
        val id = signIn()["id"] as String
        main = startMain()
        // hasClickAction picks the bottom-bar item over any heading with the same word.
        compose.onNode(hasText(text(R.string.profile)) and hasClickAction()).performClick()
        waitForText("Asha Noor")
        return id
    }

    private fun openSettings(): String = openProfile().also {
        compose.onNodeWithTag("settings").performClick()
        waitForText(text(R.string.delete_account))
    }

    /**
     * A text field found by its current value, so after a replacement it must be looked up again
     * by the new text.
     */
    private fun field(value: String) = compose.onNode(hasSetTextAction() and hasText(value))

    /**
     * Limited to dialogs so the confirming button is clicked, not the settings row that carries
     * the same label.
     */
    private fun confirm(id: Int) = compose.onNode(hasText(text(id)) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()

    /** Idles the app between checks, so results coming back from the server reach the screen. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    private fun assertBackAtLauncher() {
        var intent: Intent? = null
        // The intent is captured inside the wait because the launcher starts only after the server
        // call behind the action returns.
        waitFor { intent = startedIntent(); intent != null }
        assertEquals(LauncherActivity::class.java.name, intent!!.component?.className)
        assertFalse(prefs.isUserLoggedIn)
    }

    @Test
    fun profileShowsServerUser() {
        openProfile()
        // The phone number is shown with a leading plus.
        waitForText("+252611111111")
        field("Noor").assertExists()
    }

    @Test
    fun changedLastNameIsSavedOnDone() {
        val id = openProfile()
        field("Noor").performTextReplacement("Farah")
        // The field is found by its new text; the keyboard's action then triggers the save.
        field("Farah").performImeAction()
        waitFor { fields("Users", id)["second_name"] == "Farah" }
        // The phone number still matches, so saving the last name left the other field in place.
        assertEquals("+252611111111", fields("Users", id)["phone_number"])
    }

    @Test
    fun changedLastNameIsSavedWhenFocusMoves() {
        val id = openProfile()
        field("Noor").performTextReplacement("Farah")
        // Clicking the first-name field moves focus away from the edited one, and that alone saves
        // it.
        field("Asha").performClick()
        waitFor { fields("Users", id)["second_name"] == "Farah" }
    }

    @Test
    fun genderChangeIsSaved() {
        val id = openProfile()
        compose.onNodeWithText("Female").performScrollTo().performClick()
        // The first gender option is the one the record then holds as "male".
        waitForText(text(R.string.gender_option1)).performClick()
        waitFor { fields("Users", id)["gender"] == "male" }
    }

    @Test
    fun emptiedFirstNameIsRefused() {
        val id = openProfile()
        field("Asha").performTextReplacement("")
        waitForText(text(R.string.field_must_fill))
        // Taken by position because the emptied field has no text left to match; index 0 is the
        // first name on this screen.
        val firstName = compose.onAllNodes(hasSetTextAction())[0]
        firstName.performImeAction()
        compose.waitForIdle()
        // After idling, the record still holds the old name, so confirming an empty field changed
        // nothing on the server.
        assertEquals("Asha", fields("Users", id)["first_name"])
        // Filled again, the field saves.
        firstName.performTextReplacement("Amina")
        firstName.performImeAction()
        waitFor { fields("Users", id)["first_name"] == "Amina" }
    }

    @Test
    fun unknownUserIsLoggedOut() {
        signIn()
        // An id with no Users record makes loading the profile sign the user out.
        prefs.userId = "recUnknown"
        startMain()
        compose.onNode(hasText(text(R.string.profile)) and hasClickAction()).performClick()
        assertBackAtLauncher()
    }

    @Test
    fun logOutReturnsToWelcome() {
        openSettings()
        compose.onNodeWithText(text(R.string.logout)).performScrollTo().performClick()
        confirm(R.string.logout)
        assertBackAtLauncher()
    }

    @Test
    fun deleteMarksUserDeleted() {
        val id = openSettings()
        compose.onNodeWithText(text(R.string.delete_account)).performScrollTo().performClick()
        confirm(R.string.delete)
        assertBackAtLauncher()
        // Deleting only flags the record; the record itself can still be read from the server.
        assertEquals(true, fields("Users", id)["deleted"])
    }

    @Test
    fun somaliSwitchesStrings() {
        openSettings()
        compose.onNodeWithText(text(R.string.language)).performScrollTo().performClick()
        waitForText("Somali").performClick()
        // The platform applies the app's chosen locale by recreating the activity with it.
        val chosen = app.getSystemService(LocaleManager::class.java).applicationLocales.toLanguageTags()
        assertEquals("so", chosen)
        assertEquals("so", prefs.appLangTag)
        // The test adds the "so" qualifier and recreates the activity itself, so resources resolve
        // in that locale.
        RuntimeEnvironment.setQualifiers("+$chosen")
        main.recreate()
        // Text present only in the Somali resources shows that the strings switched.
        waitForText("Ka bax")
        waitForText("Tirtir koontada")
    }

    @Test
    fun contactSupportDials() {
        openSettings()
        compose.onNodeWithText(text(R.string.contact_support)).performScrollTo().performClick()
        val intent = startedIntent()!!
        assertEquals(Intent.ACTION_DIAL, intent.action)
        // The support number is passed to the dialler as a tel: URI.
        assertEquals("tel:+10000000000", intent.data.toString())
    }
}
