/*
 * Stand-in for the meeting SDK's media stream (enx_rtc_android.Controller). A local stream is
 * the camera and microphone of its room's user, with one video track that the preview releases;
 * a remote stream is another participant's published stream as one room sees it. Mute calls go
 * through EnxRoomHub, which acknowledges them to the owner and tells the other participants.
 */
package enx_rtc_android.Controller

import org.json.JSONObject

class EnxStream internal constructor(
    internal val room: EnxRoom,
    val clientId: String,
    val name: String,
    isAudioMuted: Boolean,
    isVideoMuted: Boolean,
    val isLocal: Boolean,
) {
    var isAudioMuted = isAudioMuted
        internal set
    var isVideoMuted = isVideoMuted
        internal set
    var mEnxPlayerView: EnxPlayerView? = null
        private set
    val media: EnxMedia? = if (isLocal) EnxMedia() else null

    internal constructor(room: EnxRoom, options: JSONObject) : this(
        room, room.clientId, room.userName, options.optBoolean("audioMuted"),
        options.optBoolean("videoMuted") || options.optBoolean("audio_only"), true
    )

    fun attachRenderer(playerView: EnxPlayerView) {
        mEnxPlayerView = playerView
    }

    /** There is no camera here to switch. */
    fun switchCamera() {}

    fun switchCameraPreview() = switchCamera()

    fun muteSelfAudio(mute: Boolean) = EnxRoomHub.muteSelf(this, audio = true, mute = mute)

    fun muteSelfVideo(mute: Boolean) = EnxRoomHub.muteSelf(this, audio = false, mute = mute)

    /** The stream's camera track(s); releasing them frees the camera for the call. */
    class EnxMedia {
        val videoTracks: List<EnxVideoTrack> = listOf(EnxVideoTrack())
    }

    class EnxVideoTrack {
        fun setEnabled(enabled: Boolean) {}

        fun dispose() {}
    }
}
