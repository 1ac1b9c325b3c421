// Stand-in for org.jitsi.meet.sdk.JitsiMeetUserInfo (Jitsi Meet SDK, not served here).
// Keeps the display name given in the bundle under "displayName".
package org.jitsi.meet.sdk

import android.os.Bundle

class JitsiMeetUserInfo(bundle: Bundle) {
    val displayName: String? = bundle.getString("displayName")
}
