/*
 * The stand-in meeting service: an in-process room hub. Every EnxRoom that connects with a token
 * for the same room id joins one Session; the hub gives each joiner a clientId, answers the
 * connect with room metadata built from the token and the people already there, and hands what
 * one participant sends to the others' observers, as the real service would. In a knock room a
 * joiner who is not a moderator waits in the lobby until a moderator allows or denies them.
 * Moderator actions (mute, drop, role switch, lobby) from anyone else have no effect. Nothing is
 * canned: every answer comes from the tokens and the calls. Callbacks are posted to the main thread.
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
        /** Muted by a moderator: the member cannot unmute that medium until a moderator does. */
        var audioHeld = false
        var videoHeld = false
        val isModerator: Boolean get() = user.optString("role") == "moderator"
    }

    class Session(val roomId: String, val settings: JSONObject) {
        val members = LinkedHashMap<String, Member>()
        /** Knock room joiners waiting in the lobby. */
        val awaited = LinkedHashMap<String, Member>()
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
        if (session.settings.optBoolean("knock") && !member.isModerator) await(session, member) else admit(session, member)
    }

    private fun roomMeta(session: Session, member: Member) = JSONObject()
        .put("room", JSONObject().put("room_id", session.roomId).put("settings", session.settings))
        .put("user", member.user)

    private fun admit(session: Session, member: Member) {
        val others = session.members.values.toList()
        session.members[member.clientId] = member
        member.room.session = session
        val metadata = roomMeta(session, member).put("userList", JSONArray(session.members.values.map { it.user }))
        post { member.room.observer?.onRoomConnected(member.room, metadata) }
        others.forEach { post { it.room.observer?.onUserConnected(member.user) } }
        showLobby(session, member)
    }

    /** The joiner waits in the lobby; the moderators see them there. */
    private fun await(session: Session, member: Member) {
        session.awaited[member.clientId] = member
        member.room.lobby = session
        post { member.room.observer?.onRoomAwaited(member.room, roomMeta(session, member)) }
        session.members.values.filter { it.isModerator }
            .forEach { post { it.room.observer?.onUserAwaited(member.user) } }
    }

    /** Tells a moderator who waits in the lobby. */
    private fun showLobby(session: Session, moderator: Member) {
        if (!moderator.isModerator) return
        session.awaited.values.forEach { post { moderator.room.observer?.onUserAwaited(it.user) } }
    }

    /** Takes [clientId] out of the lobby; the moderators no longer see them there. */
    private fun leaveLobby(session: Session, clientId: String): Member? {
        val member = session.awaited.remove(clientId) ?: return null
        member.room.lobby = null
        dropIfEmpty(session)
        session.members.values.filter { it.isModerator }
            .forEach { post { it.room.observer?.onAwaitedUserRemoved(member.user) } }
        return member
    }

    private fun dropIfEmpty(session: Session) {
        if (session.members.isEmpty() && session.awaited.isEmpty()) sessions.remove(session.roomId)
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
        dropIfEmpty(session)
        session.members.values.forEach { post { it.room.observer?.onUserDisConnected(member.user) } }
        post { room.observer?.onRoomDisConnected(notice) }
    }

    fun leave(room: EnxRoom) {
        val lobby = room.lobby
        if (lobby != null && leaveLobby(lobby, room.clientId) != null) {
            post { room.observer?.onRoomDisConnected(result(0, "Left the lobby")) }
        } else {
            remove(room, result(0, "Room disconnected"))
        }
    }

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
        val member = memberOf(stream.room) ?: return
        if (!mute && (if (audio) member.audioHeld else member.videoHeld)) {
            val refused = result(4105, "Muted by the moderator")
            post { if (audio) stream.room.observer?.onAudioEvent(refused) else stream.room.observer?.onVideoEvent(refused) }
            return
        }
        setMute(stream, audio, mute, "")
    }

    /** Mutes or unmutes [stream]; its owner gets the acknowledgement, the others the new state. */
    private fun setMute(stream: EnxStream, audio: Boolean, mute: Boolean, by: String) {
        val room = stream.room
        if (audio) stream.isAudioMuted = mute else stream.isVideoMuted = mute
        val kind = if (audio) "Audio" else "Video"
        val ack = result(0, "$kind ${if (mute) "Off" else "On"}$by")
        post { if (audio) room.observer?.onAudioEvent(ack) else room.observer?.onVideoEvent(ack) }
        val update = JSONObject().put("clientId", stream.clientId)
            .put("audioMuted", stream.isAudioMuted).put("videoMuted", stream.isVideoMuted)
        othersOf(room).forEach { post { it.room.observer?.onRemoteMediaUpdate(update) } }
    }

    fun sendUserData(room: EnxRoom, data: JSONObject, isBroadcast: Boolean, recipients: List<String>?) =
        send(room, data, isBroadcast, recipients) { onUserDataReceived(it) }

    /**
     * Hands [data] from a member to everyone else or to [recipients] only, through [deliver], in
     * an envelope naming the sender.
     */
    fun send(
        room: EnxRoom, data: JSONObject, isBroadcast: Boolean, recipients: List<String>?,
        deliver: EnxRoomObserver.(JSONObject) -> Unit,
    ) {
        val member = memberOf(room) ?: return
        val envelope = JSONObject()
            .put("sender", member.user.optString("name"))
            .put("senderId", member.clientId)
            .put("broadcast", isBroadcast)
            .put("message", data)
        othersOf(room).filter { isBroadcast || recipients.orEmpty().contains(it.clientId) }
            .forEach { post { it.room.observer?.deliver(envelope) } }
    }

    /** The caller's member record when the caller is a moderator of a session. */
    private fun moderator(room: EnxRoom): Member? = memberOf(room)?.takeIf { it.isModerator }

    /** A moderator mutes another member's audio or video and holds it muted, or releases and unmutes it. */
    fun hardMute(room: EnxRoom, clientId: String, audio: Boolean, mute: Boolean) {
        moderator(room) ?: return
        val target = room.session?.members?.get(clientId) ?: return
        val stream = target.stream ?: return
        if (audio) target.audioHeld = mute else target.videoHeld = mute
        setMute(stream, audio, mute, " by moderator")
    }

    /** A moderator drops another member, who gets onRoomDisConnected. */
    fun drop(room: EnxRoom, clientId: String) {
        moderator(room) ?: return
        val target = room.session?.members?.get(clientId)?.takeIf { it.room !== room } ?: return
        remove(target.room, result(0, "Dropped by moderator"))
    }

    /** A moderator makes a participant a moderator; everyone hears of it. */
    fun switchRole(room: EnxRoom, clientId: String) {
        moderator(room) ?: return
        val session = room.session ?: return
        val target = session.members[clientId]?.takeIf { it.user.optString("role") == "participant" } ?: return
        target.user.put("role", "moderator")
        val notice = JSONObject().put("clientId", clientId).put("role", "moderator")
        session.members.values.forEach { post { it.room.observer?.onUserRoleChanged(notice) } }
        showLobby(session, target)
    }

    /** A moderator lets a lobby joiner in: the joiner's connect is answered as for any joiner. */
    fun allow(room: EnxRoom, clientId: String) {
        moderator(room) ?: return
        val session = room.session ?: return
        leaveLobby(session, clientId)?.let { admit(session, it) }
    }

    /** A moderator turns a lobby joiner away: the joiner's connect fails. */
    fun deny(room: EnxRoom, clientId: String) {
        moderator(room) ?: return
        val member = leaveLobby(room.session ?: return, clientId) ?: return
        post { member.room.observer?.onRoomError(result(4106, "Entry denied by moderator")) }
    }
}
