// Stand-in for org.jitsi.meet.sdk.JitsiMeetActivity (Jitsi Meet SDK, not served here).
// Holds no video call: it only shows the room it was given and the caller's display name.
package org.jitsi.meet.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class JitsiMeetActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val options = intent.getParcelableExtra<JitsiMeetConferenceOptions>(EXTRA_CONFERENCE_OPTIONS)
        setContentView(TextView(this).apply {
            text = listOfNotNull(options?.room, options?.displayName).joinToString("\n")
        })
    }

    companion object {
        const val EXTRA_CONFERENCE_OPTIONS = "JitsiMeetConferenceOptions"

        @JvmStatic
        fun launch(context: Context, options: JitsiMeetConferenceOptions) {
            val intent = Intent(context, JitsiMeetActivity::class.java)
                .putExtra(EXTRA_CONFERENCE_OPTIONS, options)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
