// Stand-in for org.jitsi.meet.sdk.JitsiMeetConferenceOptions (Jitsi Meet SDK, not served here).
// Holds what the app sets through the Builder; Parcelable so it travels as an Intent extra.
package org.jitsi.meet.sdk

import android.os.Parcel
import android.os.Parcelable

class JitsiMeetConferenceOptions private constructor(
    val room: String?,
    val displayName: String?,
    val audioMuted: Boolean,
    val videoMuted: Boolean
) : Parcelable {

    class Builder {
        private var room: String? = null
        private var userInfo: JitsiMeetUserInfo? = null
        private var audioMuted = false
        private var videoMuted = false

        fun setRoom(room: String): Builder = apply { this.room = room }

        fun setAudioMuted(audioMuted: Boolean): Builder = apply { this.audioMuted = audioMuted }

        fun setVideoMuted(videoMuted: Boolean): Builder = apply { this.videoMuted = videoMuted }

        fun setUserInfo(userInfo: JitsiMeetUserInfo): Builder = apply { this.userInfo = userInfo }

        /**
         * Only the user info's display name is kept, while the SDK's options keep the whole
         * JitsiMeetUserInfo.
         */
        fun build(): JitsiMeetConferenceOptions =
            JitsiMeetConferenceOptions(room, userInfo?.displayName, audioMuted, videoMuted)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(room)
        parcel.writeString(displayName)
        parcel.writeInt(if (audioMuted) 1 else 0)
        parcel.writeInt(if (videoMuted) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<JitsiMeetConferenceOptions> {
        override fun createFromParcel(parcel: Parcel): JitsiMeetConferenceOptions =
            JitsiMeetConferenceOptions(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<JitsiMeetConferenceOptions?> = arrayOfNulls(size)
    }
}
