/*
 * Robolectric tests of the Appointments tab and its details screen: how appointments are sorted
 * between tabs, joining a video call, the cancel, reschedule and support rows, and attachment
 * uploads. Each test seeds a signed-in user and appointments on the shared server and opens the
 * main activity. It then navigates by text and the openSheet tag, and checks the started intents,
 * toasts, analytics events or stored records. Uploads run through WorkManager, so a @Before
 * initialises it with a validated network. Files reach the app through the PickedFiles content
 * provider, which answers the GET_CONTENT request the app's picker sends.
 */
package io.galvilio.somdoctor

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.ProgressBarRangeInfo.Companion.Indeterminate
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.work.Configuration
import androidx.work.WorkManager
import io.galvilio.somdoctor.utils.resources.HospitalServiceProvider.GlobalVariants
import java.io.File
import java.time.Duration
import java.time.Instant
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

class AppointmentsTest : AppTest() {

    /**
     * Written on every seeded appointment and expected back as the room of the call intent.
     */
    private val link = "https://meet.jit.si/room1"

    /**
     * A phone as the uploads need it: WorkManager started as the manifest's androidx.startup provider starts it (Robolectric
     * installs no manifest providers), and the connected network validated (WorkManager's CONNECTED constraint).
     */
    @Before
    fun startWorkManagerOnline() {
        // WorkManager.initialize throws when an instance already exists in the process. That is
        // why AppTest's tearDown clears WorkManagerImpl's static instances after each test.
        WorkManager.initialize(app, Configuration.Builder().build())
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val validated = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NET_CAPABILITY_VALIDATED) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, validated)
    }

    /** An appointment of the signed-in user, [from] now, with doctor [doctor]. */
    private fun appointment(user: Map<String, Any>, from: Duration, doctor: String = "recDoc3", status: String = "confirmed") =
        server.insert(
            "Appointments", mapOf(
                "applicant" to listOf(user["id"]), "doctor" to listOf(doctor), "date" to Instant.now().plus(from).toString(),
                "status" to status, "type" to "video call", "duration" to "30", "conference_link" to link, "message" to "Headache",
                "patient_first_name" to "Asha", "patient_last_name" to "Noor", "patient_gender" to "female",
                "patient_phone_number" to "252611111111"
            )
        )["id"] as String

    /** Starts on the Appointments tab, which replaces the Doctors start once the start-tab decision arrives. */
    private fun startOnAppointments(): ActivityScenario<Activity> = startMain().also { waitForText(text(R.string.upcoming)) }

    /** Opens the details of the appointment with [doctor] from the Appointments tab (the start tab when one is upcoming). */
    private fun openDetails(doctor: String, past: Boolean = false): ActivityScenario<Activity> {
        val main = if (past) startMain() else startOnAppointments()
        // A user with only past appointments starts on another tab, so the Appointments tab and
        // then its Past tab are tapped by their text.
        if (past) {
            waitForText(text(R.string.appointments))
            compose.onNodeWithText(text(R.string.appointments)).performClick()
            waitForText(text(R.string.past)).performClick()
        }
        waitForText(doctor).performClick()
        // The openSheet tag exists only on the details screen, so its appearance marks the
        // navigation as finished.
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("openSheet").fetchSemanticsNodes().isNotEmpty() }
        // The screen loads the profile first; the end of any loading hides the sheet.
        compose.waitUntil(10_000) { compose.onAllNodes(hasProgressBarRangeInfo(Indeterminate)).fetchSemanticsNodes().isEmpty() }
        return main
    }

    private fun openSheetAndClick(row: Int) {
        // The sheet's rows are matched by substring text, and the first match is tapped.
        compose.onNodeWithTag("openSheet").performClick()
        waitForText(text(row)).performClick()
    }

    /** Picks a file through the app's file picker, answering its GET_CONTENT request with [uri]. */
    private fun pick(main: ActivityScenario<Activity>, uri: Uri, button: Int = R.string.upload_test_result) {
        waitForText(text(button)).performClick()
        // Idling lets the click's launch of the picker be recorded before it is read.
        compose.waitForIdle()
        // startedIntent consumes the recorded intent, so the picker request must be the last
        // activity the app started, and each pick takes its own.
        val request = requireNotNull(startedIntent())
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // receiveResult delivers the answer to the activity that made the request, as if the user
        // had chosen the file; the app then reads the Uri through PickedFiles.
        main.onActivity { shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri)) }
        compose.waitForIdle()
    }

    /** The latest toast, once the screen has taken what the app's background work sent it. */
    private fun toast(): String? = compose.waitForIdle().let { ShadowToast.getTextOfLatestToast() }

    @Test
    fun tabsListEachAppointmentWhereItBelongs() {
        val user = signIn()
        // One appointment a day ahead and one three days back. The upcoming list must show only
        // the first, and the Past tab only the second, with recDoc2.
        appointment(user, Duration.ofDays(1))
        appointment(user, Duration.ofDays(-3), doctor = "recDoc2")
        startOnAppointments()
        waitForText("Dr. Layla Ahmed").assertIsDisplayed()
        assertTrue(compose.onAllNodesWithText("Dr. Omar Farah").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText(text(R.string.past)).performClick()
        waitForText("Dr. Omar Farah").assertIsDisplayed()
        assertTrue(compose.onAllNodesWithText("Dr. Layla Ahmed").fetchSemanticsNodes().isEmpty())
        // A card opens its details.
        compose.onNodeWithText("Dr. Omar Farah").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("openSheet").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun upcomingKeepsTheLastHourLessPaymentStatesAndPastIsNewestFirst() {
        val user = signIn()
        // The recDoc1 appointment from half an hour ago still counts as upcoming. Both recDoc2
        // appointments carry payment statuses, and neither may appear in the upcoming list.
        appointment(user, Duration.ofMinutes(-30), doctor = "recDoc1")
        appointment(user, Duration.ofDays(1), doctor = "recDoc2", status = "in_payment")
        appointment(user, Duration.ofDays(2), doctor = "recDoc2", status = "canceled_payment")
        appointment(user, Duration.ofDays(-5), doctor = "recDoc4")
        appointment(user, Duration.ofHours(-2), doctor = "recDoc3")
        startOnAppointments()
        waitForText("Dr. Amina Hassan")
        listOf("Dr. Omar Farah", "Dr. Yusuf Ali", "Dr. Layla Ahmed")
            .forEach { assertTrue(it, compose.onAllNodesWithText(it).fetchSemanticsNodes().isEmpty()) }
        compose.onNodeWithText(text(R.string.past)).performClick()
        waitForText("Dr. Yusuf Ali")
        // Compares vertical positions in the root, where a smaller y lies higher. So the recDoc3
        // appointment from two hours ago must sit above the recDoc4 one from five days ago.
        val top = { name: String -> compose.onNodeWithText(name).fetchSemanticsNode().positionInRoot.y }
        assertTrue(top("Dr. Layla Ahmed") < top("Dr. Yusuf Ali"))
        assertTrue(compose.onAllNodesWithText("Dr. Amina Hassan").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun joinLaunchesTheCallWithItsLinkAndTheUsersName() {
        val user = signIn()
        val id = appointment(user, Duration.ofDays(1))
        openDetails("Dr. Layla Ahmed")
        waitForText(text(R.string.join_call)).performClick()
        val call = requireNotNull(startedIntent())
        assertEquals(JitsiMeetActivity::class.java.name, call.component?.className)
        // The options come back as the parcelable the app put on the call intent; the one-argument
        // getParcelableExtra is deprecated on newer APIs, hence the suppression.
        @Suppress("DEPRECATION")
        val options = call.getParcelableExtra<JitsiMeetConferenceOptions>(JitsiMeetActivity.EXTRA_CONFERENCE_OPTIONS)!!
        assertEquals(link, options.room)
        assertEquals("Asha Noor", options.displayName)
        waitForEvent("appointment_join_video_call_pressed")
        val event = server.analyticsEvents().first { it["event_type"] == "appointment_join_video_call_pressed" }
        // The event's appointment_id must equal the id the server gave the seeded record.
        assertEquals(id, (event["event_properties"] as Map<*, *>)["appointment_id"])
    }

    @Test
    fun cancelOpensCancelSupportWhoseButtonDials() {
        val user = signIn()
        appointment(user, Duration.ofDays(1))
        openDetails("Dr. Layla Ahmed")
        openSheetAndClick(R.string.cancel_appointment)
        waitForText(text(R.string.cancel_appointment_description))
        waitForEvent("appointment_cancel_pressed")
        // performScrollTo first, because the support button can lie below the visible part of the
        // description.
        compose.onNodeWithText(text(R.string.contact_support)).performScrollTo().performClick()
        // Only the dial action and the tel scheme are checked, not the number.
        val dial = requireNotNull(startedIntent())
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data?.scheme)
    }

    @Test
    fun contactSupportAndRescheduleOpenTheContactType() {
        val user = signIn()
        appointment(user, Duration.ofDays(1))
        val main = openDetails("Dr. Layla Ahmed")
        openSheetAndClick(R.string.change_date_or_time)
        waitForText(text(R.string.contact_support_description))
        waitForEvent("appointment_reschedule_pressed")
        // The back press goes through the activity's OnBackPressedDispatcher, as the system back
        // gesture does, and returns to the details screen before the next sheet row is opened.
        main.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
        waitForText("Dr. Layla Ahmed")
        openSheetAndClick(R.string.contact_support)
        waitForText(text(R.string.contact_support_description))
        waitForEvent("appointment_contact_support_pressed")
    }

    @Test
    fun tooLargeAndUnsupportedFilesAreRefused() {
        val user = signIn()
        appointment(user, Duration.ofDays(-3))
        val main = openDetails("Dr. Layla Ahmed", past = true)
        // The picker button lives in the sheet, so the sheet is opened first.
        compose.onNodeWithTag("openSheet").performClick()
        // 2_000_001 bytes is one byte over the limit; the next test shows exactly 2_000_000
        // passing.
        pick(main, PickedFiles.add("big.pdf", "application/pdf", 2_000_001))
        assertEquals(text(R.string.limit_exceeded), toast())
        // A plain-text type is refused even though the file is only 10 bytes.
        pick(main, PickedFiles.add("notes.txt", "text/plain", 10))
        assertEquals(text(R.string.type_not_supported), toast())
        // Nothing was picked: the sheet still offers the picker, not the send button.
        assertTrue(compose.onAllNodesWithText(text(R.string.send_to_doctor)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun twoSmallFilesUploadAndAreSavedOnTheAppointment() {
        val user = signIn()
        val id = appointment(user, Duration.ofDays(-3))
        val main = openDetails("Dr. Layla Ahmed", past = true)
        compose.onNodeWithTag("openSheet").performClick()
        // Exactly at the limit still passes.
        pick(main, PickedFiles.add("scan.png", "image/png", 2_000_000))
        // Once a file is picked, the button offers add_more instead of the first label, so the
        // second pick passes that label.
        pick(main, PickedFiles.add("report.pdf", "application/pdf", 300), R.string.add_more)
        waitForText(text(R.string.send_to_doctor)).performClick()
        // The upload runs as WorkManager work against the server and gets a longer 30-second wait.
        waitForText(text(R.string.all_files_uploaded), timeout = 30_000)
        val attachments = fields("Appointments", id)["attachments"] as List<*>
        // Sorting makes the check independent of upload order: one attachment of 2_000_000 bytes
        // and one of 300.
        assertEquals(listOf(2_000_000L, 300L), attachments.map { (it as Map<*, *>)["size"] }.sortedByDescending { it as Long })
        // Each attachment's url must point under the server's files/ path.
        attachments.forEach { assertTrue((it as Map<*, *>)["url"].toString().startsWith(server.baseUrl() + "files/")) }
    }

    /** Picks a video for the appointment [id] and sends it: the app refuses it and saves nothing. */
    private fun sendVideoAndSeeItRefused(main: ActivityScenario<Activity>, id: String) {
        compose.onNodeWithTag("openSheet").performClick()
        pick(main, PickedFiles.add("clip.mp4", "video/mp4", 500))
        waitForText(text(R.string.send_to_doctor)).performClick()
        // The refusal toast arrives asynchronously after the tap, so it is polled rather than read
        // once.
        compose.waitUntil(10_000) { toast() == text(R.string.not_allowed_upload_video) }
        // A null attachments field means nothing was written to the appointment.
        assertEquals(null, fields("Appointments", id)["attachments"])
    }

    @Test
    fun videoIsRefusedWhenTheUserIsBlocked() {
        // This user is written without signIn, so block_uploading_video is already set when the
        // profile first loads. The preferences are then filled by hand in the same way signIn
        // fills them.
        val user = server.insert("Users", mapOf("first_name" to "Asha", "second_name" to "Noor", "block_uploading_video" to true))
        prefs.isUserLoggedIn = true
        prefs.userId = user["id"] as String
        prefs.globalVariant = GlobalVariants.ONLINE
        val id = appointment(user, Duration.ofDays(-3))
        val main = openDetails("Dr. Layla Ahmed", past = true)
        sendVideoAndSeeItRefused(main, id)
    }

    @Test
    fun videoIsRefusedWhenTheUserWasBlockedAfterTheProfileLoaded() {
        val user = signIn()
        val id = appointment(user, Duration.ofDays(-3))
        val main = openDetails("Dr. Layla Ahmed", past = true)
        // The flag is set only after the details screen has loaded the profile, so the refusal
        // must come from a check made when sending.
        server.update("Users", user["id"] as String, mapOf("block_uploading_video" to true))
        sendVideoAndSeeItRefused(main, id)
    }

    @Test
    fun aFailedUploadShowsAnErrorAndSavesNothing() {
        val user = signIn()
        val id = appointment(user, Duration.ofDays(-3))
        val main = openDetails("Dr. Layla Ahmed", past = true)
        compose.onNodeWithTag("openSheet").performClick()
        pick(main, PickedFiles.add("scan.png", "image/png", 300))
        pick(main, PickedFiles.add("gone.pdf", "application/pdf", 300), R.string.add_more)
        // The second file is deleted after it was picked, so opening it for upload fails. The test
        // then expects the generic error and no attachment at all, even though the first file can
        // still be read.
        PickedFiles.remove("gone.pdf")
        waitForText(text(R.string.send_to_doctor)).performClick()
        compose.waitUntil(30_000) { toast() == text(R.string.unknown_error) }
        assertFalse(shown(text(R.string.all_files_uploaded)))
        assertEquals(null, fields("Appointments", id)["attachments"])
    }

    /** Stands in for the phone's documents: content://<authority>/<name> with a size and a type, as a picker answers. */
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        /**
         * Types come from the map that add fills; a name never added gives null.
         */
        override fun getType(uri: Uri) = types[uri.lastPathSegment!!]
        /**
         * Opens the temp file read-only. After remove the file is gone, and
         * ParcelFileDescriptor.open throws FileNotFoundException.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(dir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)

        /**
         * Answers with a one-row cursor of display name and size. The size is the file's length on
         * disk, so it matches the bytes add wrote; 2_000_000 written gives 2_000_000 here.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
                .apply { addRow(arrayOf(uri.lastPathSegment, File(dir, uri.lastPathSegment!!).length())) }

        /**
         * Writes are not supported: nothing is inserted, and deletes and updates report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            private const val AUTHORITY = "io.galvilio.somdoctor.test.files"
            /**
             * A temp file is deleted and recreated as a directory, giving one fresh folder per
             * process.
             */
            private val dir by lazy { File.createTempFile("picked", "").apply { delete(); mkdirs() } }
            /**
             * Lives in the companion, so a name added in one test keeps its type in later tests of
             * the same JVM.
             */
            private val types = mutableMapOf<String, String>()

            fun add(name: String, type: String, size: Int): Uri {
                // Registered on every add, so the provider is reachable from the current test's
                // Application, which Robolectric creates anew for each test.
                Robolectric.setupContentProvider(PickedFiles::class.java, AUTHORITY)
                // Writes exactly size bytes, so the size query reports equals the argument.
                File(dir, name).writeBytes(ByteArray(size) { (it % 251).toByte() })
                types[name] = type
                // The last path segment is the file name that every provider method above looks
                // up.
                return Uri.parse("content://$AUTHORITY/$name")
            }

            /** The file is gone, as when it is deleted after it was picked. */
            fun remove(name: String) = File(dir, name).delete()
        }
    }
}
