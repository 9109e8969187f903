/*
 * Participants through EnxVideoView as a host builds it, with several participants in one room:
 * the list sheet with its headers, a moderator muting another, switching a role and dropping, and
 * a knock room's lobby (wait, allow from the lobby list, deny from the participant list).
 */
package com.beltetro.enxuikit_android.view

import android.view.View
import android.widget.TextView
import com.beltetro.enxuikit_android.KitTestSupport.button
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.joinedHost
import com.beltetro.enxuikit_android.KitTestSupport.newHost
import com.beltetro.enxuikit_android.KitTestSupport.newRoomId
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.KitTestSupport.token
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.TestHostActivity
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The participant list's headers and names, top to bottom. */
internal fun listRows(host: TestHostActivity): List<String> =
    findAll(host.videoView, TextView::class.java)
        .filter { it.id == R.id.userTV || it.id == R.id.list_item_section_text }.map { it.text.toString() }

/** Hosts joined to one new room in this order; "Ann/moderator" gives Ann that role. */
internal fun inRoom(vararg people: String): List<TestHostActivity> {
    val room = newRoomId()
    // A name with no slash has no role part, so substringAfter falls back to "participant":
    // "Ann/moderator" gives Ann as moderator, and "Bob" gives Bob as participant. The single idle
    // after all joins lets each earlier host also see the people who joined after it.
    return people.map { joinedHost(room, it.substringBefore("/"), it.substringAfter("/", "participant")) }.also { idle() }
}

/** The list row of the user whose name is [name]. */
internal fun listRow(host: TestHostActivity, name: String): View =
    findAll(host.videoView, View::class.java).first { row ->
        row.id == R.id.pListItem && row.findViewById<TextView>(R.id.userTV).text.toString().removeSuffix(" (me)") == name
    }

/**
 * The Robolectric runner lets the hosts' activities, views, dialogs and bottom sheet run on the
 * JVM.
 */
@RunWith(RobolectricTestRunner::class)
class EnxParticipantsTest {

    /**
     * Each test starts from resetKit(), so kit state from an earlier test does not leak into its
     * room or lists.
     */
    @Before
    fun setUp() = resetKit()

    /**
     * Joins as a knocker: the token has knock = true, and tvJoin is clicked as a user would. apply
     * hands back the same host, so a call can be kept as that person's handle.
     */
    private fun knock(host: TestHostActivity, room: String, name: String, role: String = "participant") = host.apply {
        start(token(room, name, role, knock = true))
        findViewById<View>(R.id.tvJoin).performClick()
        idle()
    }

    @Test
    fun theListSheetShowsEveryoneUnderTheirHeaders() {
        // The moderator is listed under Moderators and the plain joiner under Participants, each
        // header with its count. Only the viewer's own row carries " (me)".
        val (ann, bob) = inRoom("Ann/moderator", "Bob")
        assertEquals(listOf("Moderators (1)", "Ann (me)", "Participants (1)", "Bob"), listRows(ann))
        assertEquals(listOf("Moderators (1)", "Ann", "Participants (1)", "Bob (me)"), listRows(bob))

        // BottomSheetBehavior.from needs the view that holds the behaviour, which here is the
        // parent of the single EnxParticipantView.
        val sheet = findAll(ann.videoView, EnxParticipantView::class.java).single().parent as View
        val behavior = BottomSheetBehavior.from(sheet)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        (sheet as android.view.ViewGroup).getChildAt(0).performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
        assertTrue(ann.videoView.onBackPressed())
        idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)

        // Bob leaves through his DISCONNECT button and the leave choice in the dialog it opens.
        button(bob, EnxRequiredEventsOption.DISCONNECT).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvLeaveMeeting).performClick()
        idle()
        // Ann's list keeps an empty group's header and shows it with a count of 0.
        assertEquals(listOf("Moderators (1)", "Ann (me)", "Participants (0)"), listRows(ann))
    }

    @Test
    fun aModeratorMutesAnothersAudioAndHoldsItUntilReleased() {
        val (ann, bob) = inRoom("Ann/moderator", "Bob")
        // Ann taps the audio icon on Bob's row, and Bob's own audio button turns selected, meaning
        // muted.
        listRow(ann, "Bob").findViewById<View>(R.id.audioIV).performClick()
        idle()
        val bobAudio = button(bob, EnxRequiredEventsOption.AUDIO)
        assertTrue(bobAudio.isSelected)
        // Bob's attempt to unmute is refused while the moderator's mute holds.
        bobAudio.performClick()
        idle()
        assertTrue("held muted", bobAudio.isSelected)
        // Bob's own row works like his audio button, and is held too.
        listRow(bob, "Bob").findViewById<View>(R.id.audioIV).performClick()
        idle()
        assertTrue(bobAudio.isSelected)

        // Ann's second tap on the same icon releases the hold and unmutes Bob. After that, Bob's
        // own row mutes him again.
        listRow(ann, "Bob").findViewById<View>(R.id.audioIV).performClick()
        idle()
        assertFalse(bobAudio.isSelected)
        listRow(bob, "Bob").findViewById<View>(R.id.audioIV).performClick()
        idle()
        assertTrue(bobAudio.isSelected)
    }

    @Test
    fun aSwitchedParticipantActsAsModeratorAndDropsAnother() {
        // Bob joins first as a plain participant, so the settings checks below follow his role
        // once Ann promotes him.
        val (bob, ann, cal) = inRoom("Bob", "Ann/moderator", "Cal")
        // A plain participant gets no role-switch control on another's row.
        assertEquals(View.GONE, listRow(bob, "Cal").findViewById<View>(R.id.ivSwitchRole).visibility)
        listRow(ann, "Bob").findViewById<View>(R.id.ivSwitchRole).performClick()
        idle()
        // After the switch, Bob sits under Moderators ahead of Ann, and Participants drops from 2
        // to 1.
        assertEquals(listOf("Moderators (2)", "Bob (me)", "Ann", "Participants (1)", "Cal"), listRows(bob))
        assertEquals(listOf("Moderators (2)", "Bob", "Ann", "Participants (1)", "Cal (me)"), listRows(cal))
        // Bob's activity made the kit's settings, so they follow his role.
        assertTrue(EnxSetting.getInstance(bob).getCurrentRole())
        assertEquals("moderator", EnxSetting.getInstance(bob).getParticipantsList()[0].getString("role"))

        // Bob, now a moderator, drops Cal. Cal's host records one disconnect, and Ann's list is
        // left with 0 participants.
        listRow(bob, "Cal").findViewById<View>(R.id.dropUserIV).performClick()
        idle()
        assertEquals(1, cal.disconnects.size)
        assertEquals(listOf("Moderators (2)", "Bob", "Ann (me)", "Participants (0)"), listRows(ann))
    }

    @Test
    fun aKnockRoomJoinerWaitsUntilAModeratorAllowsOrDenies() {
        val room = newRoomId()
        val cara = newHost()
        val setting = EnxSetting.getInstance(cara)
        // These events are set before anyone knocks, with LOBBY among them.
        setting.configureRequiredEventList(
            mutableListOf(EnxRequiredEventsOption.AUDIO, EnxRequiredEventsOption.LOBBY, EnxRequiredEventsOption.DISCONNECT)
        )
        // Cara is the first to knock and is held in the lobby: the lobby layout shows, all three
        // waiting flags are true, and she has no connected room.
        knock(cara, room, "Cara")
        assertNotNull(cara.findViewById(R.id.layoutLobby))
        assertTrue(setting.getisUserAwaited() && setting.getisUserInReq() && setting.getiSKnockRoom())
        assertNull(cara.connectedRoom)

        // Ann knocks as a moderator and is let in. Cara then shows in her list as a participant
        // with an allow control.
        val ann = knock(newHost(), room, "Ann", "moderator")
        assertEquals(listOf("Moderators (1)", "Ann (me)", "Participants (1)", "Cara"), listRows(ann))
        assertEquals(View.VISIBLE, listRow(ann, "Cara").findViewById<View>(R.id.allowIV).visibility)

        // The "Lobby" label sits inside a row, so its parent is clicked to open the lobby dialog.
        button(ann, EnxRequiredEventsOption.MORE).performClick()
        idle()
        findAll(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java)
            .first { it.text.toString() == "Lobby" }.let { (it.parent as View).performClick() }
        idle()
        val lobby = ShadowDialog.getLatestDialog()
        assertEquals(
            "Cara has joined meeting. Please allow or deny the entry.",
            lobby.findViewById<TextView>(R.id.requestTV).text.toString()
        )
        // Allowing from the lobby dialog moves Cara into the room, clears her waiting flags and
        // closes the dialog. Her row on Ann's list then drops the allow control.
        lobby.findViewById<View>(R.id.tvAllow).performClick()
        idle()
        assertNull(cara.findViewById(R.id.layoutLobby))
        assertNotNull(cara.connectedRoom)
        assertFalse(setting.getisUserAwaited() || setting.getisUserInReq())
        assertFalse(lobby.isShowing)
        assertEquals(listOf("Moderators (1)", "Ann", "Participants (1)", "Cara (me)"), listRows(cara))
        assertEquals(View.GONE, listRow(ann, "Cara").findViewById<View>(R.id.allowIV).visibility)

        val dan = knock(newHost(), room, "Dan")
        assertEquals(listOf("Moderators (1)", "Ann (me)", "Participants (2)", "Cara", "Dan"), listRows(ann))
        // While Dan waits, his chat control is INVISIBLE, which keeps its space in the row, unlike
        // GONE.
        assertEquals(View.INVISIBLE, listRow(ann, "Dan").findViewById<View>(R.id.chatIV).visibility)
        // Denying from the participant list gives Dan one connect error and removes his lobby
        // layout. Ann's list then goes back to one participant.
        listRow(ann, "Dan").findViewById<View>(R.id.denyIV).performClick()
        idle()
        assertEquals(1, dan.connectErrors.size)
        assertNull(dan.findViewById(R.id.layoutLobby))
        assertEquals(listOf("Moderators (1)", "Ann (me)", "Participants (1)", "Cara"), listRows(ann))
    }
}
