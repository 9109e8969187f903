/*
 * The MORE menu's room controls and the conference settings through EnxVideoView as a host builds
 * it, each with a moderator and a participant in one room: the menu by role and mode, floor and
 * raised hand, room mute, recording and its sounds, lock, active-talker view, annotation, room
 * settings, live streaming, screen share, audio only, connected time, invite link, end of meeting.
 */
package com.beltetro.enxuikit_android.view

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.KitTestSupport.button
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.newRoomId
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.KitTestSupport.token
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.TestHostActivity
import com.beltetro.enxuikit_android.databinding.SubitemMoreBinding
import com.beltetro.enxuikit_android.utility.EnxConstants
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption
import com.beltetro.enxuikit_android.utility.ForegroundService
import com.beltetro.enxuikit_android.utility.MediaProjectionIntentHolder
import com.beltetro.enxuikit_android.utility.MusicPlayerService
import com.beltetro.enxuikit_android.utility.Prefs
import enx_rtc_android.Controller.EnxPlayerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Implements ScreenSharePermissionListener and counts each permission request, so a test can check
 * that the kit asked the host exactly once.
 */
class ShareHostActivity : TestHostActivity(), ScreenSharePermissionListener {
    var permissionRequests = 0
    override fun requestScreenSharePermission() {
        permissionRequests++
    }
}

/** A tall screen, so the MORE menu lays out every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1280dp")
class EnxRoomControlsTest {
    /**
     * JUnit builds a new instance for each test, so this flag makes only the first join of each
     * test configure the kit.
     */
    private var configured = false
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetKit()

    /** Joins with every option configured: the first host configures the kit for all. */
    private fun join(room: String, name: String, role: String = "participant", mode: String = "group",
                     host: TestHostActivity = Robolectric.buildActivity(TestHostActivity::class.java).setup().get(),
                     token: String = token(room, name, role, mode)): TestHostActivity {
        if (!configured) {
            configured = true
            // Every option except MORE is configured, with DISCONNECT filtered out and then
            // appended, so DISCONNECT ends the list.
            EnxSetting.getInstance(host).configureRequiredEventList(EnxRequiredEventsOption.values()
                .filter { it != EnxRequiredEventsOption.MORE && it != EnxRequiredEventsOption.DISCONNECT }
                .plus(EnxRequiredEventsOption.DISCONNECT).toMutableList())
        }
        // The host is started with the token and then joins through its tvJoin button, as a user
        // would.
        host.start(token)
        host.findViewById<View>(R.id.tvJoin).performClick()
        idle()
        return host
    }

    /** Ann, a moderator, and Bob, a participant, in a new room. */
    private fun annAndBob(mode: String = "group") =
        newRoomId().let { join(it, "Ann", "moderator", mode) to join(it, "Bob", mode = mode) }

    /** Opens MORE, hands its rows to [block], and closes it again. */
    private fun <T> more(host: TestHostActivity, block: (List<SubitemMoreBinding>) -> T): T {
        button(host, EnxRequiredEventsOption.MORE).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // childCount covers only the rows the RecyclerView has laid out, so a row that does not
        // fit would be missed.
        val rows = dialog.findViewById<RecyclerView>(R.id.rvMore).let { rv -> (0 until rv.childCount).map { SubitemMoreBinding.bind(rv.getChildAt(it)) } }
        // Idles and dismisses the menu after block returns, so every helper built on this one
        // leaves no MORE dialog open behind it.
        return block(rows).also {
            idle()
            dialog.dismiss()
        }
    }

    private fun labels(host: TestHostActivity) = more(host) { rows -> rows.map { it.labelTV.text.toString() } }

    /**
     * Reads the on/off state from the switch of the row with this label.
     */
    private fun isOn(host: TestHostActivity, label: String) = more(host) { rows -> rows.first { it.labelTV.text == label }.swich.isChecked }

    private fun tap(host: TestHostActivity, label: String) = more(host) { rows ->
        val row = rows.first { it.labelTV.text == label }
        // Rows that show a switch are toggled through it, and the others through a click on the
        // whole item.
        if (row.swich.visibility == View.VISIBLE) row.swich.performClick() else row.llItem.performClick()
    }.also { idle() }

    /**
     * Matches only a shown TextView with this exact text, so a hidden label counts as absent
     * (null).
     */
    private fun text(host: TestHostActivity, label: String) =
        findAll(host.videoView, TextView::class.java).firstOrNull { it.text == label && it.isShown }

    /**
     * Takes started services until Robolectric's queue returns null, keeping only
     * MusicPlayerService starts and their sound-file name. The queue is drained as it is read, so
     * a bare call before an action clears older entries.
     */
    private fun sounds(): List<String> = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == MusicPlayerService::class.java.name }
        .map { it.getStringExtra("Local_Audio_File_Name")!! }.toList()

    /**
     * The room-settings dialog is the latest dialog right after its row is tapped.
     */
    private fun roomSettings(): View = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun theMenuFollowsTheRoleAndTheRoomMode() {
        val (ann, bob) = annAndBob()
        // In group mode a moderator sees twelve rows and a participant five, and the participant's
        // raise-hand button is GONE.
        assertEquals(listOf("Mute Room", "Recording", "Active Talker List", "Annotation", "Polls", "Q&A", "Lobby",
            "Room Settings", "Live Streaming", "Screen Share", "Lock Room", "Audio Only"), labels(ann))
        assertEquals(listOf("Active Talker List", "Annotation", "Q&A", "Screen Share", "Audio Only"), labels(bob))
        assertEquals(View.GONE, button(bob, EnxRequiredEventsOption.RAISE_HAND).visibility)

        tap(ann, "Room Settings")
        // lmSwitch moves the room to lecture mode. This adds "Floor Requests" for the moderator,
        // puts "Request Floor" first for the participant, and shows raise-hand for the participant
        // only.
        roomSettings().findViewById<View>(R.id.lmSwitch).performClick()
        idle()
        assertEquals("lecture", EnxSetting.getInstance(ann).getRoomMode())
        assertTrue("Floor Requests" in labels(ann))
        assertEquals("Request Floor", labels(bob).first())
        assertEquals(View.VISIBLE, button(bob, EnxRequiredEventsOption.RAISE_HAND).visibility)
        assertEquals(View.GONE, button(ann, EnxRequiredEventsOption.RAISE_HAND).visibility)
    }

    @Test
    fun aRaisedHandReachesTheModeratorWhoAnswersIt() {
        val (ann, bob) = annAndBob("lecture")
        // Requesting the floor turns on Bob's switch and his raise-hand button, and puts a count
        // of 1 on Ann's badge.
        tap(bob, "Request Floor")
        assertTrue(isOn(bob, "Request Floor"))
        assertTrue(button(bob, EnxRequiredEventsOption.RAISE_HAND).isSelected)
        assertEquals("1", ann.findViewById<TextView>(R.id.notification_badge).text.toString())

        (ann.findViewById<View>(R.id.noti).parent as View).performClick()
        idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialoglistview)
        assertEquals("Bob asks for the floor", list.findViewById<TextView>(R.id.requestTV).text.toString())
        // Accepting shows a toast and hides the badge. Revoke sits in the same list row and lowers
        // Bob's hand again.
        list.findViewById<View>(R.id.acceptTV).performClick()
        idle()
        assertEquals("Floor request granted", ShadowToast.getTextOfLatestToast())
        assertFalse(ann.findViewById<View>(R.id.noti).isShown)
        list.findViewById<View>(R.id.revokeTV).performClick()
        idle()
        assertFalse(button(bob, EnxRequiredEventsOption.RAISE_HAND).isSelected)

        // Bob raises his hand again from the button. Rejecting shows a toast and empties the
        // request list.
        button(bob, EnxRequiredEventsOption.RAISE_HAND).performClick()
        idle()
        list.findViewById<View>(R.id.rejectTV).performClick()
        idle()
        assertEquals("Floor request denied", ShadowToast.getTextOfLatestToast())
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun muteRoomHoldsParticipantsMuted() {
        val (ann, bob) = annAndBob()
        // Mute Room mutes Bob but not Ann, the moderator. Bob's try to unmute is refused with a
        // toast.
        tap(ann, "Mute Room")
        assertTrue(isOn(ann, "Mute Room"))
        val bobAudio = button(bob, EnxRequiredEventsOption.AUDIO)
        assertTrue(bobAudio.isSelected)
        assertFalse(button(ann, EnxRequiredEventsOption.AUDIO).isSelected)
        bobAudio.performClick()
        idle()
        assertTrue(bobAudio.isSelected)
        assertEquals("The room is muted by the moderator", ShadowToast.getTextOfLatestToast())

        // A second tap lifts the room mute, and Bob can unmute himself again.
        tap(ann, "Mute Room")
        bobAudio.performClick()
        idle()
        assertFalse(bobAudio.isSelected)
    }

    @Test
    fun recordingIsSeenByEveryoneAndItsSoundsPlayOnlyWhenOn() {
        val (ann, bob) = annAndBob()
        // The Recording_Start preference turns on the recording sound. The sounds() call drains
        // any earlier service starts.
        Prefs.with(app)!!.save(EnxConstants.Recording_Start, true)
        sounds()
        tap(ann, "Recording")
        assertTrue(isOn(ann, "Recording"))
        assertTrue(text(ann, "REC") != null && text(bob, "REC") != null)
        // Two sound entries are queued with two hosts in the room, and both hosts show REC.
        assertEquals(listOf("recording_start", "recording_start"), sounds())

        tap(ann, "Recording")
        assertNull(text(bob, "REC"))
        // Stopping the recording queues no sound, and REC disappears for Bob.
        assertEquals(emptyList<String>(), sounds())
    }

    @Test
    fun aLockedRoomRefusesNewParticipants() {
        val room = newRoomId()
        val ann = join(room, "Ann", "moderator")
        tap(ann, "Lock Room")
        assertTrue(isOn(ann, "Lock Room"))
        // While the room is locked, Carl's join fails with exactly one connect error. After
        // unlocking, Dan joins with none.
        val carl = join(room, "Carl")
        assertEquals("The room is locked", carl.connectErrors.single().getString("msg"))
        tap(ann, "Lock Room")
        assertTrue(join(room, "Dan").connectErrors.isEmpty())
    }

    @Test
    fun theActiveTalkerViewSwitchesBetweenTilesAndAList() {
        val (ann, bob) = annAndBob()
        // Counts shown players minus one. With two in the room, 1 means the other person's video
        // is on screen.
        fun remoteVideos(host: TestHostActivity) = findAll(host.videoView, EnxPlayerView::class.java).count { it.isShown } - 1
        // The list view removes the remote tiles for Bob only; Ann still shows 1.
        tap(bob, "Active Talker List")
        assertTrue(isOn(bob, "Active Talker List"))
        assertEquals(0, remoteVideos(bob))
        assertEquals(1, remoteVideos(ann))
        tap(bob, "Active Talker List")
        assertEquals(1, remoteVideos(bob))
    }

    @Test
    fun annotationFollowsTheCanvasModeTheModeratorSets() {
        val (ann, bob) = annAndBob()
        // Annotating is first open to a participant and shows a toast naming him. It is then
        // turned off again.
        tap(bob, "Annotation")
        assertTrue(isOn(bob, "Annotation"))
        assertEquals("Bob is annotating", ShadowToast.getTextOfLatestToast())
        tap(bob, "Annotation")

        tap(ann, "Room Settings")
        // Choosing canvas item 1 in room settings and applying it stops participants from
        // annotating. Bob's tap gets a toast, and his switch stays off.
        roomSettings().findViewById<android.widget.Spinner>(R.id.canvas_control_spinner).setSelection(1)
        roomSettings().findViewById<View>(R.id.tvCanvasApply).performClick()
        idle()
        tap(bob, "Annotation")
        assertEquals("Only a moderator can annotate now", ShadowToast.getTextOfLatestToast())
        assertFalse(isOn(bob, "Annotation"))
    }

    @Test
    fun roomSettingsUploadLogsOnlyWhenClientLogsAreAllowed() {
        val room = newRoomId()
        val ann = join(room, "Ann", "moderator")
        tap(ann, "Room Settings")
        // Upload is disabled until client logs are enabled. Cleo opens room settings after
        // enableClientLogs(true), and her upload succeeds.
        assertFalse(roomSettings().findViewById<View>(R.id.tvUpload).isEnabled)
        EnxSetting.getInstance(ann).enableClientLogs(true)
        val cleo = join(room, "Cleo", "moderator")
        tap(cleo, "Room Settings")
        roomSettings().findViewById<View>(R.id.tvUpload).performClick()
        idle()
        assertEquals("Logs uploaded", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun liveStreamingStartsFromItsFormAndStops() {
        val (ann, bob) = annAndBob()
        tap(ann, "Live Streaming")
        val form = findAll(ann.videoView, EnxLiveStreamingView::class.java).single()
        // Cancelling the form removes it and leaves streaming off.
        form.findViewById<View>(R.id.ivCancel).performClick()
        assertTrue(findAll(ann.videoView, EnxLiveStreamingView::class.java).isEmpty())
        assertFalse(isOn(ann, "Live Streaming"))

        tap(ann, "Live Streaming")
        findAll(ann.videoView, EnxLiveStreamingView::class.java).single().apply {
            findViewById<EditText>(R.id.etRtmpUrl).setText("rtmp://live.example.com/app")
            findViewById<EditText>(R.id.etRtmpKey).setText("key1")
            // Starting with a URL and key closes the form, turns streaming on and shows LIVE to
            // Bob. A second tap stops it.
            findViewById<View>(R.id.tvStartStream).performClick()
        }
        idle()
        assertTrue(findAll(ann.videoView, EnxLiveStreamingView::class.java).isEmpty())
        assertTrue(isOn(ann, "Live Streaming"))
        assertTrue(text(bob, "LIVE") != null)
        tap(ann, "Live Streaming")
        assertNull(text(bob, "LIVE"))
    }

    @Test
    fun theHostsStreamingCallsAndStartAfterJoinActTheSame() {
        val room = newRoomId()
        val host = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
        val info = JSONObject().put("rtmpDetails", JSONObject().put("rtmpUrl", "rtmp://live.example.com/app/k"))
        // Set before the join: the stream details, starting after join, and no go-live indicator.
        EnxSetting.getInstance(host).apply {
            liveStreamingInformation(info)
            startLiveStreamingAfterJoin(true)
            isShowGoLiveIndicator(false)
        }
        val ann = join(room, "Ann", "moderator", host = host)
        val setting = EnxSetting.getInstance(ann)
        // Streaming is on right after the join, yet no LIVE text shows.
        assertTrue(isOn(ann, "Live Streaming"))
        assertNull(text(ann, "LIVE"))
        setting.stopStreaming()
        idle()
        assertFalse(isOn(ann, "Live Streaming"))
        // startStreaming() with no argument ends in the "no address" toast. Passing the details
        // starts streaming again.
        setting.startStreaming()
        idle()
        assertEquals("No RTMP address to stream to", ShadowToast.getTextOfLatestToast())
        setting.startStreaming(info)
        idle()
        assertTrue(isOn(ann, "Live Streaming"))
    }

    @Test
    fun screenShareAsksTheHostAndRunsTheForegroundServiceWhileSharing() {
        val room = newRoomId()
        val ann = join(room, "Ann", "moderator", host = Robolectric.buildActivity(ShareHostActivity::class.java).setup().get()) as ShareHostActivity
        join(room, "Bob")
        tap(ann, "Screen Share")
        // Tapping Screen Share makes the kit ask the host for permission once. A result with no
        // MediaProjectionIntentHolder.intent leaves sharing off.
        assertEquals(1, ann.permissionRequests)
        ann.videoView.onScreenSharePermissionResult()
        idle()
        assertFalse(isOn(ann, "Screen Share"))

        // With an intent in the holder, the result starts sharing, shows a toast and starts
        // ForegroundService.
        MediaProjectionIntentHolder.intent = Intent()
        ann.videoView.onScreenSharePermissionResult()
        idle()
        assertEquals("Ann is sharing the screen", ShadowToast.getTextOfLatestToast())
        assertTrue(isOn(ann, "Screen Share"))
        assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Stopping the share stops ForegroundService and clears the holder's intent.
        tap(ann, "Screen Share")
        assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(isOn(ann, "Screen Share"))
        assertNull(MediaProjectionIntentHolder.intent)
    }

    @Test
    fun switchingToAudioOnlyDropsVideoAndItsControls() {
        val (ann, bob) = annAndBob()
        tap(ann, "Audio Only")
        assertTrue(EnxSetting.getInstance(ann).isAudioOnlyCall)
        // After the switch no EnxButton targets VIDEO or SWITCH_CAMERA.
        assertTrue(findAll(ann.videoView, com.beltetro.enxuikit_android.utility.EnxButton::class.java)
            .none { it.target == EnxRequiredEventsOption.VIDEO.tag || it.target == EnxRequiredEventsOption.SWITCH_CAMERA.tag })
        // Compared with the twelve rows of a group-mode moderator, Annotation, Live Streaming,
        // Screen Share and Audio Only are gone. Bob's menu still has Audio Only.
        assertEquals(listOf("Mute Room", "Recording", "Active Talker List", "Polls", "Q&A", "Lobby", "Room Settings", "Lock Room"), labels(ann))
        assertTrue("Audio Only" in labels(bob))
    }

    @Test
    fun connectedTimeAndInviteLinkFollowTheSavedSettings() {
        val room = newRoomId()
        // The token is Base64 JSON. It is decoded, given an invite_link under roomMeta.room, and
        // encoded again, with NO_WRAP both ways.
        val json = JSONObject(String(Base64.decode(token(room, "Ann", "moderator"), Base64.NO_WRAP)))
        json.getJSONObject("roomMeta").getJSONObject("room").put("invite_link", "https://meet.example/$room")
        // With Auto_Copy_Invite_Link set, joining puts the invite link on the clipboard.
        Prefs.with(app)!!.save(EnxConstants.Auto_Copy_Invite_Link, true)
        val ann = join(room, "Ann", "moderator", token = Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://meet.example/$room", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Advancing the main looper by 3 seconds moves the connected-time clock to at least 3
        // seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(connectedSeconds(ann)!! >= 3)

        // With SHOW_MY_CONNECTED_TIME off, a later joiner shows no time text.
        Prefs.with(app)!!.save(EnxConstants.SHOW_MY_CONNECTED_TIME, false)
        assertNull(connectedSeconds(join(room, "Bob")))
    }

    /**
     * Finds the first shown text shaped like dd:dd:dd and returns only its seconds, so "00:00:03"
     * gives 3. It returns null when no such text shows.
     */
    private fun connectedSeconds(host: TestHostActivity) = findAll(host.videoView, TextView::class.java)
        .firstOrNull { it.isShown && it.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")) }?.text?.split(":")?.last()?.toInt()

    @Test
    fun theEndOfMeetingSoundPlaysWhenTheModeratorEndsItForAll() {
        val room = newRoomId()
        val ann = join(room, "Ann", "moderator")
        join(room, "Bob")
        // The Session_Expire preference turns on the end-of-meeting sound. The sounds() call
        // drains the queue before the end.
        Prefs.with(app)!!.save(EnxConstants.Session_Expire, true)
        sounds()
        button(ann, EnxRequiredEventsOption.DISCONNECT).performClick()
        idle()
        // The moderator ends the meeting for everyone from the disconnect dialog. Two
        // session_expire entries follow with two hosts in the room.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvEndMeeting).performClick()
        idle()
        assertEquals(listOf("session_expire", "session_expire"), sounds())
    }
}
