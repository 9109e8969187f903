/*
 * The stand-in meeting service: an in-process room hub. Every EnxRoom that connects with a token
 * for the same room id joins one Session; the hub gives each joiner a clientId, answers the
 * connect with room metadata built from the token and the people already there, and hands what
 * one participant sends to the others' observers, as the real service would. Nothing is canned:
 * every answer comes from the tokens and the calls. Callbacks are posted to the main thread.
 */
package enx_rtc_android.Controller

import android.os.Handler
import android.os.Looper
import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject

internal object EnxRoomHub {

    class Member(val room: EnxRoom, val user: JSONObject) {
        val clientId: String get() = user.getString("clientId")
        var stream: EnxStream? = null
    }

    class Session(val roomId: String, val settings: JSONObject) {
        val members = LinkedHashMap<String, Member>()
    }

    private val sessions = HashMap<String, Session>()
    private var nextClientId = 0
    private val mainHandler = Handler(Looper.getMainLooper())

    fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    private fun result(code: Int, msg: String) = JSONObject().put("result", code).put("msg", msg)

    fun join(room: EnxRoom, token: String) {
        val meta = try {
            JSONObject(String(Base64.decode(token, Base64.DEFAULT), Charsets.UTF_8))
                .getJSONObject("roomMeta")
        } catch (e: Exception) {
            null
        }
        val roomJson = meta?.optJSONObject("room")
        val userJson = meta?.optJSONObject("user")
        val roomId = roomJson?.optString("room_id").orEmpty()
        if (roomJson == null || userJson == null || roomId.isEmpty()) {
            post { room.observer?.onRoomError(result(4101, "Invalid token")) }
            return
        }
        val session = sessions.getOrPut(roomId) {
            Session(roomId, JSONObject(roomJson.optJSONObject("settings")?.toString() ?: "{}"))
        }
        val user = JSONObject(userJson.toString())
            .put("clientId", "${userJson.optString("user_ref", "user")}-${++nextClientId}")
        val member = Member(room, user)
        room.clientId = member.clientId
        room.userName = user.optString("name")
        admit(session, member)
    }

    private fun admit(session: Session, member: Member) {
        val others = session.members.values.toList()
        session.members[member.clientId] = member
        member.room.session = session
        val metadata = JSONObject()
            .put("room", JSONObject().put("room_id", session.roomId).put("settings", session.settings))
            .put("user", member.user)
            .put("userList", JSONArray(session.members.values.map { it.user }))
        post { member.room.observer?.onRoomConnected(member.room, metadata) }
        others.forEach { post { it.room.observer?.onUserConnected(member.user) } }
    }

    private fun memberOf(room: EnxRoom): Member? = room.session?.members?.get(room.clientId)

    private fun othersOf(room: EnxRoom): List<Member> =
        room.session?.members?.values?.filter { it.room !== room }.orEmpty()

    /** A copy of [stream] as [viewer]'s room receives it. */
    private fun remoteCopy(viewer: EnxRoom, stream: EnxStream) =
        EnxStream(viewer, stream.clientId, stream.name, stream.isAudioMuted, stream.isVideoMuted, false)

    fun publish(room: EnxRoom, stream: EnxStream) {
        val member = memberOf(room) ?: return
        member.stream = stream
        othersOf(room).forEach { other ->
            other.stream?.let { theirs -> post { room.observer?.onStreamAdded(remoteCopy(room, theirs)) } }
            post { other.room.observer?.onStreamAdded(remoteCopy(other.room, stream)) }
        }
    }

    private fun remove(room: EnxRoom, notice: JSONObject) {
        val session = room.session ?: return
        val member = session.members.remove(room.clientId) ?: return
        room.session = null
        if (session.members.isEmpty()) sessions.remove(session.roomId)
        session.members.values.forEach { post { it.room.observer?.onUserDisConnected(member.user) } }
        post { room.observer?.onRoomDisConnected(notice) }
    }

    fun leave(room: EnxRoom) = remove(room, result(0, "Room disconnected"))

    fun destroy(room: EnxRoom) {
        val member = memberOf(room) ?: return
        if (member.user.optString("role") != "moderator") {
            post { room.observer?.onRoomError(result(4104, "Only a moderator can end the meeting")) }
            return
        }
        room.session?.members?.values?.toList()?.forEach {
            remove(it.room, result(0, "Room destroyed by moderator"))
        }
    }

    fun muteSelf(stream: EnxStream, audio: Boolean, mute: Boolean) {
        val room = stream.room
        if (memberOf(room) == null) return
        if (audio) stream.isAudioMuted = mute else stream.isVideoMuted = mute
        val kind = if (audio) "Audio" else "Video"
        val ack = result(0, "$kind ${if (mute) "Off" else "On"}")
        post { if (audio) room.observer?.onAudioEvent(ack) else room.observer?.onVideoEvent(ack) }
        val update = JSONObject().put("clientId", stream.clientId)
            .put("audioMuted", stream.isAudioMuted).put("videoMuted", stream.isVideoMuted)
        othersOf(room).forEach { post { it.room.observer?.onRemoteMediaUpdate(update) } }
    }

    fun sendUserData(room: EnxRoom, data: JSONObject, isBroadcast: Boolean, recipients: List<String>?) {
        val member = memberOf(room) ?: return
        val envelope = JSONObject()
            .put("sender", member.user.optString("name"))
            .put("senderId", member.clientId)
            .put("broadcast", isBroadcast)
            .put("message", data)
        othersOf(room).filter { isBroadcast || recipients.orEmpty().contains(it.clientId) }
            .forEach { post { it.room.observer?.onUserDataReceived(envelope) } }
    }
}
