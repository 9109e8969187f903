/*
 * Stand-in for the meeting SDK's room observer (enx_rtc_android.Controller), written for this kit:
 * the callbacks EnxRoomHub delivers to a room's owner, always on the main thread.
 */
package enx_rtc_android.Controller

import org.json.JSONObject

interface EnxRoomObserver {
    fun onRoomConnected(enxRoom: EnxRoom, roomMetaData: JSONObject)
    fun onRoomError(jsonObject: JSONObject)
    fun onRoomDisConnected(jsonObject: JSONObject)
    fun onUserConnected(jsonObject: JSONObject)
    fun onUserDisConnected(jsonObject: JSONObject)
    fun onStreamAdded(enxStream: EnxStream)
    fun onAudioEvent(jsonObject: JSONObject)
    fun onVideoEvent(jsonObject: JSONObject)
    fun onRemoteMediaUpdate(jsonObject: JSONObject)
    fun onUserDataReceived(jsonObject: JSONObject)
    /** This room waits in a knock room's lobby; the connect is answered when a moderator decides. */
    fun onRoomAwaited(enxRoom: EnxRoom, roomMetaData: JSONObject)
    /** Moderators: a joiner waits in the lobby, or no longer does. */
    fun onUserAwaited(jsonObject: JSONObject)
    fun onAwaitedUserRemoved(jsonObject: JSONObject)
    fun onUserRoleChanged(jsonObject: JSONObject)
    /** Chat, in the envelope {sender, senderId, broadcast, message: {text, messageId, ...}}. */
    fun onMessageReceived(jsonObject: JSONObject)
    fun onMessageEdited(jsonObject: JSONObject)
    fun onMessageDeleted(jsonObject: JSONObject)
    fun onTypingIndicator(jsonObject: JSONObject)

    /** Room controls: each carries the new state; the caller's refusals come as onRoomControlError. */
    fun onFloorUpdate(jsonObject: JSONObject)
    fun onRoomMuteChanged(jsonObject: JSONObject)
    fun onRecordingChanged(jsonObject: JSONObject)
    fun onRoomLockChanged(jsonObject: JSONObject)
    fun onRoomModeChanged(jsonObject: JSONObject)
    fun onRoomPubModeChanged(jsonObject: JSONObject)
    fun onStreamingChanged(jsonObject: JSONObject)
    fun onScreenShareChanged(jsonObject: JSONObject)
    fun onAnnotationChanged(jsonObject: JSONObject)
    fun onLogsPosted(jsonObject: JSONObject)
    fun onRoomControlError(jsonObject: JSONObject)
}
