/*
 * The stand-in meeting service: an in-process room hub. Every EnxRoom that connects with a token
 * for the same room id joins one Session; the hub gives each joiner a clientId, answers the
 * connect with room metadata built from the token and the people already there, and hands what
 * one participant sends to the others' observers, as the real service would. In a knock room a
 * joiner who is not a moderator waits in the lobby until a moderator allows or denies them. A
 * session also keeps the room controls' state (floor, room mute, recording, lock, mode, share and
 * canvas modes, streaming, screen share, annotation) for as long as anyone is in it. Moderator
 * actions (mute, drop, role switch, lobby, room controls) from anyone else are refused through
 * onRoomControlError. Nothing is canned: every answer comes from the tokens and the calls.
 * Callbacks are posted to the main thread.
 */
package enx_rtc_android.Controller

import android.os.Handler
import android.os.Looper
import android.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import kotlin.reflect.KMutableProperty1

/**
 * Decodes each token as Base64 JSON and reads roomMeta.room (with its room_id) and roomMeta.user,
 * then gives the joiner a clientId made from user_ref and a counter shared by all rooms. A Session
 * is created on the first join for a room id and removed once neither its members nor its lobby
 * hold anyone, so a later join starts with fresh control state. Every call except join finds the
 * caller through its room's session and clientId, so a room that is not yet admitted gets no
 * answer. The hub changes its state during the call, but observers hear of it only through
 * callbacks posted to the main thread's looper.
 */
internal object EnxRoomHub {

    class Member(val room: EnxRoom, val user: JSONObject) {
        val clientId: String get() = user.getString("clientId")
        var stream: EnxStream? = null
        /** Muted by a moderator: the member cannot unmute that medium until a moderator does. */
        var audioHeld = false
        var videoHeld = false
        val isModerator: Boolean get() = user.optString("role") == "moderator"
    }

    class Session(val roomId: String, val settings: JSONObject, val inviteLink: String) {
        val members = LinkedHashMap<String, Member>()
        /** Knock room joiners waiting in the lobby. */
        val awaited = LinkedHashMap<String, Member>()
        /** clientId -> "requested" or "granted". */
        val floor = LinkedHashMap<String, String>()
        var isRoomMuted = false
        var isRecording = false
        var isLocked = false
        var shareMode = EnxRoom.EnxPubMode.all
        var canvasMode = EnxRoom.EnxPubMode.all
        /** The RTMP address the room streams to; empty while it isn't streaming. */
        var streamUrl = ""
        val isStreaming: Boolean get() = streamUrl.isNotEmpty()
        var sharerId: String? = null
        var annotatorId: String? = null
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
            Session(roomId, JSONObject(roomJson.optJSONObject("settings")?.toString() ?: "{}"), roomJson.optString("invite_link"))
        }
        if (session.isLocked && userJson.optString("role") != "moderator") {
            post { room.observer?.onRoomError(result(4120, "The room is locked")) }
            return
        }
        val user = JSONObject(userJson.toString())
            .put("clientId", "${userJson.optString("user_ref", "user")}-${++nextClientId}")
        val member = Member(room, user)
        room.clientId = member.clientId
        room.userName = user.optString("name")
        if (session.settings.optBoolean("knock") && !member.isModerator) await(session, member) else admit(session, member)
    }

    private fun roomMeta(session: Session, member: Member): JSONObject {
        val state = JSONObject().put("roomMuted", session.isRoomMuted).put("recording", session.isRecording)
            .put("locked", session.isLocked).put("streaming", session.isStreaming)
            .put("rtmpUrl", session.streamUrl)
            .put("shareMode", session.shareMode.name).put("canvasMode", session.canvasMode.name)
            .put("floor", JSONArray(session.floor.map { (id, status) -> floorJson(session.members.getValue(id), status) }))
        val roomJson = JSONObject().put("room_id", session.roomId).put("settings", session.settings).put("state", state)
        if (session.inviteLink.isNotEmpty()) roomJson.put("invite_link", session.inviteLink)
        return JSONObject().put("room", roomJson).put("user", member.user)
    }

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
        if (room.session!!.isRoomMuted && !member.isModerator) stream.isAudioMuted = true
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
        session.floor.remove(member.clientId)?.let { floorUpdate(session, member, "released", toMember = false) }
        if (session.sharerId == member.clientId) {
            session.sharerId = null
            toAll(session) { it.onScreenShareChanged(actorJson(member, "sharing", false)) }
        }
        if (session.annotatorId == member.clientId) {
            session.annotatorId = null
            toAll(session) { it.onAnnotationChanged(actorJson(member, "annotating", false)) }
        }
        toAll(session) { it.onUserDisConnected(member.user) }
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
        if (!member.isModerator) {
            post { room.observer?.onRoomError(result(4104, "Only a moderator can end the meeting")) }
            return
        }
        room.session?.members?.values?.toList()?.forEach {
            remove(it.room, result(0, "Room destroyed by moderator").put("sessionEnded", true))
        }
    }

    fun muteSelf(stream: EnxStream, audio: Boolean, mute: Boolean) {
        val member = memberOf(stream.room) ?: return
        if (!mute && (if (audio) member.audioHeld else member.videoHeld)) {
            val refused = result(4105, "Muted by the moderator")
            post { if (audio) stream.room.observer?.onAudioEvent(refused) else stream.room.observer?.onVideoEvent(refused) }
            return
        }
        if (audio && !mute && member.room.session!!.isRoomMuted && !member.isModerator) {
            post { stream.room.observer?.onAudioEvent(result(4111, "The room is muted by the moderator")) }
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
        mediaUpdate(stream)
    }

    private fun mediaUpdate(stream: EnxStream) {
        val update = JSONObject().put("clientId", stream.clientId)
            .put("audioMuted", stream.isAudioMuted).put("videoMuted", stream.isVideoMuted)
        othersOf(stream.room).forEach { post { it.room.observer?.onRemoteMediaUpdate(update) } }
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

    /** A moderator mutes another member's audio or video and holds it muted, or releases and unmutes it. */
    fun hardMute(room: EnxRoom, clientId: String, audio: Boolean, mute: Boolean) {
        moderator(room, "mute a participant") ?: return
        val target = room.session?.members?.get(clientId) ?: return
        val stream = target.stream ?: return
        if (audio) target.audioHeld = mute else target.videoHeld = mute
        setMute(stream, audio, mute, " by moderator")
    }

    /** A moderator drops another member, who gets onRoomDisConnected. */
    fun drop(room: EnxRoom, clientId: String) {
        moderator(room, "drop a participant") ?: return
        val target = room.session?.members?.get(clientId)?.takeIf { it.room !== room } ?: return
        remove(target.room, result(0, "Dropped by moderator"))
    }

    /** A moderator makes a participant a moderator; everyone hears of it. */
    fun switchRole(room: EnxRoom, clientId: String) {
        moderator(room, "switch a role") ?: return
        val session = room.session ?: return
        val target = session.members[clientId]?.takeIf { it.user.optString("role") == "participant" } ?: return
        target.user.put("role", "moderator")
        val notice = JSONObject().put("clientId", clientId).put("role", "moderator")
        toAll(session) { it.onUserRoleChanged(notice) }
        showLobby(session, target)
    }

    /** A moderator lets a lobby joiner in: the joiner's connect is answered as for any joiner. */
    fun allow(room: EnxRoom, clientId: String) {
        moderator(room, "allow a joiner") ?: return
        val session = room.session ?: return
        leaveLobby(session, clientId)?.let { admit(session, it) }
    }

    /** A moderator turns a lobby joiner away: the joiner's connect fails. */
    fun deny(room: EnxRoom, clientId: String) {
        moderator(room, "deny a joiner") ?: return
        val member = leaveLobby(room.session ?: return, clientId) ?: return
        post { member.room.observer?.onRoomError(result(4106, "Entry denied by moderator")) }
    }

    // ─── Room controls ───────────────────────────────────────────────────────

    private fun toAll(session: Session, call: (EnxRoomObserver) -> Unit) =
        session.members.values.forEach { member -> post { member.room.observer?.let(call) } }

    private fun refuse(room: EnxRoom, action: String, code: Int, msg: String) =
        post { room.observer?.onRoomControlError(result(code, msg).put("action", action)) }

    /** The caller's member when it is a moderator; otherwise the caller is refused. */
    private fun moderator(room: EnxRoom, action: String): Member? {
        val member = memberOf(room) ?: return null
        if (member.isModerator) return member
        refuse(room, action, 4106, "Only a moderator can $action")
        return null
    }

    private fun actorJson(member: Member, key: String, on: Boolean) = JSONObject()
        .put("clientId", member.clientId).put("name", member.user.optString("name")).put(key, on)

    private fun floorJson(member: Member, status: String) = JSONObject()
        .put("clientId", member.clientId).put("name", member.user.optString("name")).put("status", status)

    /** Moderators and (unless it has left) the participant concerned learn a floor request's new status. */
    private fun floorUpdate(session: Session, member: Member, status: String, toMember: Boolean = true) {
        val update = floorJson(member, status)
        (session.members.values.filter { it.isModerator } + listOfNotNull(member.takeIf { toMember })).distinct()
            .forEach { post { it.room.observer?.onFloorUpdate(update) } }
    }

    fun requestFloor(room: EnxRoom) {
        val member = memberOf(room) ?: return
        val session = room.session!!
        when {
            session.settings.optString("mode") != "lecture" ->
                refuse(room, "requestFloor", 4110, "The floor is requested in lecture mode only")
            member.isModerator -> refuse(room, "requestFloor", 4110, "A moderator has the floor")
            member.clientId in session.floor -> refuse(room, "requestFloor", 4112, "The floor is already requested")
            else -> {
                session.floor[member.clientId] = "requested"
                floorUpdate(session, member, "requested")
            }
        }
    }

    fun processFloor(room: EnxRoom, clientId: String, granted: Boolean) {
        moderator(room, "answer a floor request") ?: return
        val session = room.session!!
        val member = session.members[clientId]
        if (member == null || session.floor[clientId] != "requested") {
            return refuse(room, "processFloor", 4113, "No floor request from $clientId")
        }
        if (granted) session.floor[clientId] = "granted" else session.floor.remove(clientId)
        floorUpdate(session, member, if (granted) "granted" else "denied")
    }

    fun releaseFloor(room: EnxRoom, clientId: String) {
        val caller = memberOf(room) ?: return
        val session = room.session!!
        val member = session.members[clientId]
        when {
            caller.clientId != clientId && !caller.isModerator ->
                refuse(room, "releaseFloor", 4106, "Only a moderator can release another's floor")
            member == null || session.floor.remove(clientId) == null ->
                refuse(room, "releaseFloor", 4113, "No floor request from $clientId")
            else -> floorUpdate(session, member, "released")
        }
    }

    fun muteRoom(room: EnxRoom, mute: Boolean) {
        moderator(room, "mute the room") ?: return
        val session = room.session!!
        session.isRoomMuted = mute
        if (mute) {
            session.members.values.filter { !it.isModerator }.mapNotNull { it.stream }
                .filter { !it.isAudioMuted }
                .forEach {
                    it.isAudioMuted = true
                    mediaUpdate(it)
                }
        }
        toAll(session) { it.onRoomMuteChanged(JSONObject().put("muted", mute)) }
    }

    fun record(room: EnxRoom, start: Boolean) {
        moderator(room, "record") ?: return
        val session = room.session!!
        if (session.isRecording == start) {
            return refuse(room, "record", 4114, if (start) "Recording is already on" else "Recording is not on")
        }
        session.isRecording = start
        toAll(session) { it.onRecordingChanged(JSONObject().put("recording", start)) }
    }

    fun lockRoom(room: EnxRoom, lock: Boolean) {
        moderator(room, "lock the room") ?: return
        val session = room.session!!
        session.isLocked = lock
        toAll(session) { it.onRoomLockChanged(JSONObject().put("locked", lock)) }
    }

    fun switchRoomMode(room: EnxRoom, mode: String) {
        moderator(room, "switch the room mode") ?: return
        if (mode != "group" && mode != "lecture") return refuse(room, "switchRoomMode", 4115, "Unknown mode $mode")
        val session = room.session!!
        session.settings.put("mode", mode)
        session.floor.clear()
        toAll(session) { it.onRoomModeChanged(JSONObject().put("mode", mode)) }
    }

    fun setPubMode(room: EnxRoom, share: EnxRoom.EnxPubMode?, canvas: EnxRoom.EnxPubMode?) {
        moderator(room, "set who may share") ?: return
        val session = room.session!!
        share?.let { session.shareMode = it }
        canvas?.let { session.canvasMode = it }
        val update = JSONObject().put("shareMode", session.shareMode.name).put("canvasMode", session.canvasMode.name)
        toAll(session) { it.onRoomPubModeChanged(update) }
    }

    fun startStreaming(room: EnxRoom, streamInfo: JSONObject) {
        moderator(room, "stream") ?: return
        val session = room.session!!
        val rtmpUrl = streamInfo.optJSONObject("rtmpDetails")?.optString("rtmpUrl").orEmpty()
        when {
            rtmpUrl.isEmpty() -> refuse(room, "startStreaming", 4116, "No RTMP address to stream to")
            session.isStreaming -> refuse(room, "startStreaming", 4117, "The room is already streaming")
            else -> {
                session.streamUrl = rtmpUrl
                toAll(session) { it.onStreamingChanged(JSONObject().put("streaming", true).put("rtmpUrl", rtmpUrl)) }
            }
        }
    }

    fun stopStreaming(room: EnxRoom) {
        moderator(room, "stream") ?: return
        val session = room.session!!
        if (!session.isStreaming) return refuse(room, "stopStreaming", 4117, "The room is not streaming")
        session.streamUrl = ""
        toAll(session) { it.onStreamingChanged(JSONObject().put("streaming", false)) }
    }

    fun screenShare(room: EnxRoom, start: Boolean) =
        takeTurn(room, start, "share the screen", { it.shareMode }, Session::sharerId) { observer, member ->
            observer.onScreenShareChanged(actorJson(member, "sharing", start))
        }

    fun annotate(room: EnxRoom, start: Boolean) =
        takeTurn(room, start, "annotate", { it.canvasMode }, Session::annotatorId) { observer, member ->
            observer.onAnnotationChanged(actorJson(member, "annotating", start))
        }

    /**
     * Screen share and annotation: one member at a time ([holder] keeps who), and participants
     * start only while the session's [mode] lets everyone.
     */
    private fun takeTurn(room: EnxRoom, start: Boolean, action: String, mode: (Session) -> EnxRoom.EnxPubMode,
                         holder: KMutableProperty1<Session, String?>, tell: (EnxRoomObserver, Member) -> Unit) {
        val member = memberOf(room) ?: return
        val session = room.session!!
        when {
            start && !member.isModerator && mode(session) != EnxRoom.EnxPubMode.all ->
                refuse(room, action, 4106, "Only a moderator can $action now")
            start && holder.get(session) != null -> refuse(room, action, 4118, "Only one member at a time may $action")
            !start && holder.get(session) != member.clientId -> refuse(room, action, 4119, "Nothing to stop")
            else -> {
                holder.set(session, if (start) member.clientId else null)
                toAll(session) { tell(it, member) }
            }
        }
    }

    fun postClientLogs(room: EnxRoom) {
        memberOf(room) ?: return
        if (!room.isLogEnabled) return refuse(room, "postClientLogs", 4121, "Client logs are not enabled")
        post { room.observer?.onLogsPosted(result(0, "Logs uploaded")) }
    }
}
