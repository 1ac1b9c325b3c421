/*
 * Robolectric tests of where the app opens: when signed out, the launcher must show the welcome
 * header and the sign-in button, and when signed in, it must start MainActivity. signIn runs
 * before startApp, so whatever it sets is in place when the app starts.
 */
package io.galvilio.somdoctor

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import io.galvilio.somdoctor.ui.main.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

class StartTest : AppTest() {

    /** Also the README's start command: it writes what the launcher shows to target/start-screen.png. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun loggedOutUserSeesWelcome() {
        val launcher = startApp()
        waitForText(text(R.string.welcome_header)).assertIsDisplayed()
        waitForText(text(R.string.welcome_sign_in_button)).assertIsDisplayed()
        // The path is relative to the working directory the tests run in.
        File("target").mkdirs()
        launcher.onActivity { activity ->
            val view = activity.window.decorView
            val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(image))
            File("target/start-screen.png").outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun loggedInUserGoesToMain() {
        signIn()
        startApp()
        compose.waitUntil(10_000) { startedIntent()?.also { assertEquals(MainActivity::class.java.name, it.component?.className) } != null }
    }
}
