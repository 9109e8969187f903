/*
 * Stand-in for the meeting SDK's room (enx_rtc_android.Controller), which no registry serves.
 * Written for this kit from its own calls, members it uses only. There is no server: connect()
 * joins EnxRoomHub, the in-process room hub, with the token's room and user, and every call that
 * the real service would pass on to the other participants reaches their rooms' observers there.
 * Devices are a fixed list of names; there is no camera, so its capturer and tracks do nothing. Chat
 * messages, edits, deletes, typing notices and files go to everyone or to the recipients named.
 * The room controls (floor, room mute, recording, lock, mode, share and canvas modes, streaming,
 * screen share, annotation, logs) are kept by the hub's session; refusals reach onRoomControlError.
 */
package enx_rtc_android.Controller

import android.app.Activity
import android.content.Intent
import org.json.JSONArray
import org.json.JSONObject

class EnxRoom(
    activity: Activity,
    internal val observer: EnxRoomObserver? = null,
) {
    /** Who may share the screen or the canvas in the room. */
    enum class EnxPubMode { all, moderators, authorize }

    var mVideoCapturer: EnxVideoCapturer? = null

    /** Set by the hub while this room is a participant of a session. */
    internal var session: EnxRoomHub.Session? = null
    /** Set by the hub while this room waits in a knock room's lobby. */
    internal var lobby: EnxRoomHub.Session? = null
    internal var clientId = ""
    internal var userName = ""
    internal var selectedDevice = DEVICES.first()
    var isLogEnabled = false
        private set

    val isConnected: Boolean
        get() = session != null

    fun getPreview(options: JSONObject): EnxStream? {
        mVideoCapturer = EnxVideoCapturer()
        return EnxStream(this, options)
    }

    /** Joins the room the token names; the answer is onRoomConnected or onRoomError. */
    fun connect(token: String, roomInfo: JSONObject?, advanceOptions: JSONArray?) =
        EnxRoomHub.join(this, token)

    fun getLocalStream(options: JSONObject): EnxStream = EnxStream(this, options)

    fun publish(stream: EnxStream) = EnxRoomHub.publish(this, stream)

    /** Leaves the room; this room gets onRoomDisConnected, the others onUserDisConnected. */
    fun disconnect() = EnxRoomHub.leave(this)

    /** Ends the session for everyone in it (moderators only). */
    fun destroy() = EnxRoomHub.destroy(this)

    fun sendUserData(data: JSONObject, isBroadcast: Boolean, recipients: List<String>?) =
        EnxRoomHub.sendUserData(this, data, isBroadcast, recipients)

    /** Moderators: mute another member's audio or video and hold it muted, or release it. */
    fun hardMuteUser(clientId: String, isAudio: Boolean, mute: Boolean) =
        EnxRoomHub.hardMute(this, clientId, isAudio, mute)

    /** Moderators: drop another member from the room. */
    fun dropUser(clientId: String) = EnxRoomHub.drop(this, clientId)

    /** Moderators: make a participant a moderator; everyone gets onUserRoleChanged. */
    fun switchUserRole(clientId: String) = EnxRoomHub.switchRole(this, clientId)

    /** Moderators: let a lobby joiner in, or turn them away. */
    fun approveAwaitedUser(clientId: String) = EnxRoomHub.allow(this, clientId)

    fun denyAwaitedUser(clientId: String) = EnxRoomHub.deny(this, clientId)

    /** A chat message, or a file when [fileName] and [data] (a data URL) are given. */
    fun sendMessage(
        message: String, isBroadcast: Boolean, recipients: List<String>?, messageId: Int,
        fileName: String? = null, data: String? = null,
    ) = EnxRoomHub.send(
        this, JSONObject().put("text", message).put("messageId", messageId).put("fileName", fileName)
            .put("data", data), isBroadcast, recipients
    ) { onMessageReceived(it) }

    fun editMessage(messageId: Int, message: String, isBroadcast: Boolean, recipients: List<String>?) =
        EnxRoomHub.send(this, JSONObject().put("text", message).put("messageId", messageId), isBroadcast, recipients) {
            onMessageEdited(it)
        }

    fun deleteMessage(messageId: Int, isBroadcast: Boolean, recipients: List<String>?) =
        EnxRoomHub.send(this, JSONObject().put("messageId", messageId), isBroadcast, recipients) { onMessageDeleted(it) }

    fun sendTypingIndicator(typing: Boolean, isBroadcast: Boolean, recipients: List<String>?) =
        EnxRoomHub.send(this, JSONObject().put("typing", typing), isBroadcast, recipients) { onTypingIndicator(it) }

    fun getDevices(): List<String> = DEVICES

    fun getSelectedDevice(): String = selectedDevice

    fun switchMediaDevice(deviceName: String) {
        if (deviceName in DEVICES) selectedDevice = deviceName
    }

    fun enableVad(enable: Boolean) {}

    fun enableLogs(enable: Boolean) {
        isLogEnabled = enable
    }

    /** Uploads this client's logs; refused unless enableLogs(true) was called. */
    fun postClientLogs() = EnxRoomHub.postClientLogs(this)

    /** A participant asks for the floor (lecture mode); the answer is onFloorUpdate. */
    fun requestFloor() = EnxRoomHub.requestFloor(this)

    /** Moderators answer a floor request. */
    fun grantFloor(clientId: String) = EnxRoomHub.processFloor(this, clientId, granted = true)

    fun denyFloor(clientId: String) = EnxRoomHub.processFloor(this, clientId, granted = false)

    /** Withdraws or gives back a participant's floor: the participant's own, or anyone's for moderators. */
    fun releaseFloor(clientId: String) = EnxRoomHub.releaseFloor(this, clientId)

    /** Mutes every participant and keeps them muted until the room is unmuted (moderators only). */
    fun muteRoom(mute: Boolean) = EnxRoomHub.muteRoom(this, mute)

    fun record(start: Boolean) = EnxRoomHub.record(this, start)

    /** While locked, participants who try to join are refused. */
    fun lockRoom(lock: Boolean) = EnxRoomHub.lockRoom(this, lock)

    /** "group" or "lecture", for everyone in the room. */
    fun switchRoomMode(mode: String) = EnxRoomHub.switchRoomMode(this, mode)

    /** Who may share the screen. */
    fun setShareMode(mode: EnxPubMode) = EnxRoomHub.setPubMode(this, share = mode, canvas = null)

    /** Who may annotate (the canvas). */
    fun setCanvasMode(mode: EnxPubMode) = EnxRoomHub.setPubMode(this, share = null, canvas = mode)

    /** Streams the room to streamInfo's rtmpDetails.rtmpUrl (moderators only). */
    fun startStreaming(streamInfo: JSONObject) = EnxRoomHub.startStreaming(this, streamInfo)

    fun stopStreaming() = EnxRoomHub.stopStreaming(this)

    /** Shares the screen that the MediaProjection permission result [projection] opens. */
    fun startScreenShare(projection: Intent) = EnxRoomHub.screenShare(this, start = true)

    fun stopScreenShare() = EnxRoomHub.screenShare(this, start = false)

    fun annotate(start: Boolean) = EnxRoomHub.annotate(this, start)

    /** The camera the preview opened; stopping it frees the camera for the call. */
    class EnxVideoCapturer {
        fun stopCapture() {}

        fun dispose() {}
    }

    companion object {
        val DEVICES = listOf("Speaker Phone", "Earpiece", "Wired Headset")
    }
}
