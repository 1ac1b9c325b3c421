/*
 * Base class for the app's Robolectric UI tests, all sharing one LocalServer per test process.
 * Each test starts the real launcher activity, finds Compose screens through an empty compose
 * rule, and checks results on that server. Before each test the server is reset. After it, every
 * scenario opened through startApp or follow is closed, Koin is stopped and library singletons are
 * cleared, so the next test's Application can set them up again. A test usually calls signIn to
 * seed a user and the shared preferences, then startMain or startApp, then the waitFor helpers.
 * These helpers poll because network answers and navigation arrive asynchronously.
 */
package io.galvilio.somdoctor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.cloudinary.android.MediaManager
import io.galvilio.somdoctor.data.storage.SharedPrefHelper
import io.galvilio.somdoctor.ui.launch.LauncherActivity
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider.GlobalVariants
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

/**
 * Runs the app as Android starts it, from the manifest's launcher activity, against the local stand-in server.
 * Robolectric records the activities the app starts; [follow] launches the one it started last.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * An empty rule launches no activity of its own; it reaches whatever Compose hierarchy the
     * scenarios below put on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Every scenario the helpers launch is kept here, so tearDown can close them all, including
     * the activities reached through follow.
     */
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    val server get() = Server.instance
    /**
     * Resolved through Koin on every access rather than cached, so each test gets the instance its
     * own Application registered.
     */
    val prefs get() = GlobalContext.get().get<SharedPrefHelper>()
    val app get() = ApplicationProvider.getApplicationContext<SomDoctorApplication>()

    @Before
    fun resetServer() = server.reset()

    @After
    fun tearDown() {
        scenarios.forEach { it.close() }
        stopKoin()
        // Robolectric makes a new Application for every test; these libraries keep one instance per process.
        clearStatic(MediaManager::class.java, "_instance")
        clearStatic(WorkManagerImpl::class.java, "sDefaultInstance")
        clearStatic(WorkManagerImpl::class.java, "sDelegatedInstance")
    }

    /**
     * Sets a private static field to null through reflection; getDeclaredField throws
     * NoSuchFieldException when the class has no field of that name.
     */
    private fun clearStatic(type: Class<*>, field: String) =
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    /**
     * The returned scenario is also recorded, so tearDown closes it.
     */
    fun startApp(): ActivityScenario<LauncherActivity> = ActivityScenario.launch(LauncherActivity::class.java).also { scenarios += it }

    /** The intent of the activity the app started last. */
    fun startedIntent(): Intent? = shadowOf(app).nextStartedActivity

    /** Launches the activity the app started last, as Android would. */
    fun follow(): ActivityScenario<Activity> {
        // Robolectric's nextStartedActivity removes the intent from its queue, so every
        // startedIntent call consumes one intent and a later call gives the next one, or null.
        val intent = requireNotNull(startedIntent()) { "no activity was started" }
        return ActivityScenario.launch<Activity>(intent).also { scenarios += it }
    }

    /** A user in the server, stored as signed in, with the given service chosen. */
    fun signIn(variant: GlobalVariants? = GlobalVariants.ONLINE, phone: String = "252611111111"): Map<String, Any> {
        // The user row is written straight into the server, so no registration screen runs. The
        // server keeps the phone with a leading plus, while the preferences below keep it bare.
        val user = server.insert(
            "Users",
            mapOf("first_name" to "Asha", "second_name" to "Noor", "gender" to "female", "phone_number" to "+$phone", "password_sha1" to "x")
        )
        prefs.isUserLoggedIn = true
        prefs.userId = user["id"] as String
        prefs.userName = "Asha Noor"
        prefs.userPhone = phone
        // A null variant leaves the preferences with no service chosen.
        prefs.globalVariant = variant
        return user
    }

    /** Starts the app for the signed-in user and follows it into MainActivity. */
    fun startMain(): ActivityScenario<Activity> {
        startApp()
        // Polls with peek rather than next, so the launcher's intent stays queued for follow to
        // take.
        compose.waitUntil(10_000) { shadowOf(app).peekNextStartedActivity() != null }
        return follow()
    }

    fun text(id: Int, vararg args: Any): String = app.getString(id, *args)

    fun waitForText(text: String, timeout: Long = 10_000): SemanticsNodeInteraction {
        // Substring matching lets callers pass part of a longer label; when several nodes match,
        // the first in tree order is returned.
        compose.waitUntil(timeout) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodesWithText(text, substring = true)[0]
    }

    /** Waits until no loader lies over the screen: while one shows, it takes the taps meant for the screen. */
    fun waitForLoaders() = compose.waitUntil(10_000) {
        // The unmerged tree is searched, so an indeterminate indicator nested inside a merged
        // parent still counts as a loader.
        compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate), useUnmergedTree = true)
            .fetchSemanticsNodes().isEmpty()
    }

    /** Opens the Dashboard's hospital sheet once the hospitals have loaded. */
    fun openHospitals() {
        waitForText(text(R.string.service_book_visit))
        // The button's text can appear before the hospitals finish loading, so the loaders are
        // waited out before the tap.
        waitForLoaders()
        compose.onNodeWithText(text(R.string.service_book_visit)).performClick()
    }

    /**
     * Picks a hospital in the Dashboard's sheet, again until it is chosen: the rows are composed while the sheet
     * is still sliding in, and a tap then can miss.
     */
    fun pickHospital(name: String) {
        val provider = GlobalContext.get().get<HospitalServiceProvider>()
        // waitUntil re-runs this block until it returns true. Each round taps the row again and
        // passes only once HospitalServiceProvider holds a hospital whose English name equals
        // name.
        compose.waitUntil(10_000) {
            waitForText(name).performClick()
            provider.hospitalProviderState.value?.nameEn == name
        }
    }

    /** Waits for [condition] while the main thread's clock runs on, a second a step, so the app's delays pass. */
    fun waitWhileTimePasses(condition: () -> Boolean) = compose.waitUntil(30_000) {
        // Each poll advances the main looper by one second and runs the tasks that fall due, so a
        // five-second delay in the app has passed after five polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        condition()
    }

    fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Waits for an analytics event to reach the server and gives its properties. */
    fun waitForEvent(type: String): Map<*, *> {
        // The first event of that type is returned, so a test that triggers the same event twice
        // sees the earlier one.
        compose.waitUntil(10_000) { server.analyticsEvents().any { it["event_type"] == type } }
        return server.analyticsEvents().first { it["event_type"] == type }["event_properties"] as Map<*, *>
    }

    /**
     * Reads the fields map of one stored record; first throws NoSuchElementException when the
     * table has no record with that id.
     */
    fun fields(table: String, id: String): Map<*, *> = server.records(table).first { it["id"] == id }["fields"] as Map<*, *>

    object Server {
        val instance: LocalServer by lazy {
            // The port is the first run of digits after a colon in the somdoctor.server system
            // property; a value ending in :8080/ gives 8080. A value without one fails the !! on
            // first use. by lazy starts the server once per JVM, so every test class shares it and
            // resetServer clears it between tests.
            val port = Regex(":(\\d+)").find(System.getProperty("somdoctor.server"))!!.groupValues[1].toInt()
            LocalServer.start(port)
        }
    }
}
