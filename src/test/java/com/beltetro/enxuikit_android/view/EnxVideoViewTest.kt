/*
 * The start and the call screen through EnxVideoView as a host builds it: preview to connected call
 * screen, self mute, leaving with and without the confirm setting, a bad token, and the host's
 * sendUserData reaching another participant, also in a second meeting of the same process.
 */
package com.beltetro.enxuikit_android.view

import android.view.View
import com.beltetro.enxuikit_android.KitTestSupport.button
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.joinedHost
import com.beltetro.enxuikit_android.KitTestSupport.newHost
import com.beltetro.enxuikit_android.KitTestSupport.newRoomId
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.KitTestSupport.token
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.model.participant.EnxSendUserDataModel
import com.beltetro.enxuikit_android.utility.EnxConstants
import com.beltetro.enxuikit_android.utility.EnxLoader
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption
import com.beltetro.enxuikit_android.utility.Prefs
import enx_rtc_android.Controller.EnxPlayerView
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnxVideoViewTest {

    /**
     * resetKit runs before each test; aSecondMeetingInTheProcessIsTheOneTheSettingServes checks on
     * its own that a finished meeting's activity is not kept.
     */
    @Before
    fun setUp() = resetKit()

    @Test
    fun previewJoinsAndShowsTheCallScreen() {
        val room = newRoomId()
        val host = newHost()
        // The join text has to be set before start so the preview's Join button shows it.
        EnxSetting.getInstance(host).setJoinText("Enter")
        host.start(token(room, "Ann", "moderator"))
        val join = host.findViewById<android.widget.TextView>(R.id.tvJoin)
        assertEquals("Enter", join.text.toString())
        // The camera is switched in the preview before joining, and the SWITCH_CAMERA button of
        // the call screen is then selected, so the preview's choice carries over.
        host.findViewById<View>(R.id.ivSwitchCamera).performClick()
        join.performClick()
        idle()
        assertTrue(button(host, EnxRequiredEventsOption.SWITCH_CAMERA).isSelected)

        val setting = EnxSetting.getInstance(host)
        // assertSame holds the setting to the very room object the host received, not to an equal
        // copy.
        assertSame(host.connectedRoom, setting.getRoom())
        // getCurrentRole is true here because Ann's token has the moderator role.
        assertTrue(setting.getCurrentRole())
        assertEquals("group", setting.getRoomMode())
        val bar = findAll(host.videoView, EnxBottomOptionView::class.java).single()
        // The bottom bar holds six buttons whose targets run 1 to 6 in that order.
        assertEquals(
            listOf(1, 2, 3, 4, 5, 6),
            findAll(bar, com.beltetro.enxuikit_android.utility.EnxButton::class.java).map { it.target }
        )
        // A rebuild for a changed viewer flag keeps every button.
        bar.updateIsViewer(true)
        assertEquals(6, findAll(bar, com.beltetro.enxuikit_android.utility.EnxButton::class.java).size)

        joinedHost(room, "Bob")
        // Bob joins the same room; Ann's participant list keeps join order, so it reads ["Ann",
        // "Bob"].
        idle()
        assertEquals(listOf("Ann", "Bob"), setting.getParticipantsList().map { it.getString("name") })
        // Ann's own tile plus Bob's remote tile.
        assertEquals(2, findAll(host.videoView, EnxPlayerView::class.java).size)

        // The loader's button shows the caller's text.
        EnxLoader.showDialog(host, true, "Retry")
        idle()
        assertTrue(findAll(ShadowDialog.getLatestDialog().window!!.decorView, android.widget.TextView::class.java).any { it.text == "Retry" })
        EnxLoader.hideDialog()
    }

    @Test
    fun withoutPreScreeningTheViewJoinsAtOnceWithTheConfiguredMutes() {
        val host = newHost()
        EnxSetting.getInstance(host).apply {
            isPreScreening(false)
            joinAsAudioMute(true)
        }
        host.start(token(newRoomId(), "Ann"))
        idle()
        assertTrue(button(host, EnxRequiredEventsOption.AUDIO).isSelected)
        // A selected button marks a muted track, so only audio starts muted.
        assertFalse(button(host, EnxRequiredEventsOption.VIDEO).isSelected)
    }

    @Test
    fun muteButtonsFollowTheRoomsAnswer() {
        val host = joinedHost(newRoomId(), "Ann")
        val audio = button(host, EnxRequiredEventsOption.AUDIO)
        val video = button(host, EnxRequiredEventsOption.VIDEO)
        audio.performClick()
        // The selection waits for the room's reply, which only arrives when idle runs the posted
        // work.
        assertFalse("selected only once the room answers", audio.isSelected)
        idle()
        assertTrue(audio.isSelected)
        video.performClick()
        idle()
        assertTrue(video.isSelected)
        // A second click on audio unmutes it once the room answers.
        audio.performClick()
        idle()
        assertFalse(audio.isSelected)
    }

    @Test
    fun leavingAsksFirstOnlyWhenTheSettingIsOn() {
        val room = newRoomId()
        val ann = joinedHost(room, "Ann")
        val bob = joinedHost(room, "Bob")
        // Joining saved the default: ask to confirm.
        button(ann, EnxRequiredEventsOption.DISCONNECT).performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // Ann joined without the moderator role, so End Meeting stays hidden and only Leave is
        // offered.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.tvEndMeeting).visibility)
        assertTrue(ann.disconnects.isEmpty())
        sheet.findViewById<View>(R.id.tvLeaveMeeting).performClick()
        idle()
        // Only the leaver disconnects; Bob stays in the call.
        assertEquals(1, ann.disconnects.size)
        assertTrue(bob.disconnects.isEmpty())

        // With the confirm setting saved as false, Disconnect leaves at once and shows no sheet.
        Prefs.with(bob)!!.save(EnxConstants.Ask_To_Confirm_When_Leaving_Meeting, false)
        button(bob, EnxRequiredEventsOption.DISCONNECT).performClick()
        idle()
        assertEquals(1, bob.disconnects.size)
    }

    @Test
    fun aModeratorEndsTheMeetingForEveryone() {
        val room = newRoomId()
        val ann = joinedHost(room, "Ann", "moderator")
        val bob = joinedHost(room, "Bob")
        button(ann, EnxRequiredEventsOption.DISCONNECT).performClick()
        idle()
        // End Meeting from a moderator disconnects both hosts, each exactly once.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvEndMeeting).performClick()
        idle()
        assertEquals(1, ann.disconnects.size)
        assertEquals(1, bob.disconnects.size)
    }

    @Test
    fun userMovementNoticesFollowTheHostsSetting() {
        val room = newRoomId()
        val ann = joinedHost(room, "Ann")
        joinedHost(room, "Bob")
        assertEquals("Bob joined", ShadowToast.getTextOfLatestToast())
        // After stopUserMovmentUpdate, Cara's join shows no toast; reset clears Bob's earlier
        // toast so the null check cannot see it.
        EnxSetting.getInstance(ann).stopUserMovmentUpdate()
        ShadowToast.reset()
        joinedHost(room, "Cara")
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun aBadTokenReachesConnectError() {
        val host = newHost()
        // A malformed token still gives a preview, and its Join reaches the connect-error callback
        // once, with no disconnect.
        host.start("not a token")
        host.findViewById<View>(R.id.tvJoin).performClick()
        idle()
        assertEquals(1, host.connectErrors.size)
        assertTrue(host.disconnects.isEmpty())
    }

    @Test
    fun sendUserDataReachesTheOtherParticipant() {
        val room = newRoomId()
        val ann = joinedHost(room, "Ann")
        val bob = joinedHost(room, "Bob")
        // The host may pass the model on as a serializable extra first.
        val model = EnxSendUserDataModel(true, null, JSONObject().put("type", "greeting").put("text", "hi"))
        // Writing and reading the model back checks that it survives Java serialization, as it
        // must to travel as an extra.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(model) }.toByteArray()
        EnxSetting.getInstance(ann).sendUserData(ObjectInputStream(bytes.inputStream()).readObject() as EnxSendUserDataModel)
        idle()
        // Exactly one message reaches Bob, with Ann as sender, and the sender gets no copy of her
        // own.
        val received = bob.userData.single()
        assertEquals("Ann", received.getString("sender"))
        assertEquals("hi", received.getJSONObject("message").getString("text"))
        assertTrue(ann.userData.isEmpty())
    }

    @Test
    fun aSecondMeetingInTheProcessIsTheOneTheSettingServes() {
        // The first meeting is joined and finished before the second, in the same process.
        joinedHost(newRoomId(), "Ann", "moderator").finish()
        val room = newRoomId()
        val ann = joinedHost(room, "Ann")
        val bob = joinedHost(room, "Bob")
        val setting = EnxSetting.getInstance(ann)
        // The finished first meeting's activity is not held.
        assertSame(ann, setting.activity)
        assertSame(ann.connectedRoom, setting.getRoom())
        setting.sendUserData(EnxSendUserDataModel(true, null, JSONObject().put("text", "hi")))
        idle()
        // The senderId Bob receives is the client id of the setting's current meeting.
        assertEquals(setting.getClientID(), bob.userData.single().getString("senderId"))
    }
}
