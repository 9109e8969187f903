/*
 * The audience, audio view mode and embedded settings through EnxVideoView: an audience member
 * waits, plays the room's stream and leaves; "Calling..." until someone joins, then the other
 * person's initials, and mute through the room; an embedded configuration fetched over HTTP
 * decides the bottom bar, in each meeting of the process.
 */
package com.beltetro.enxuikit_android.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.joinedHost
import com.beltetro.enxuikit_android.KitTestSupport.newHost
import com.beltetro.enxuikit_android.KitTestSupport.newRoomId
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.KitTestSupport.token
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.utility.EnxButton
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AudienceAndAudioViewTest {

    @Before
    fun setUp() = resetKit()

    /**
     * shown counts a TextView only when isShown is true, meaning it and its ancestors are visible,
     * and its text starts with the prefix. A hidden wait message therefore does not count.
     */
    private fun shown(root: View, text: String) =
        findAll(root, TextView::class.java).any { it.isShown && it.text.startsWith(text) }

    @Test
    fun theAudienceWaitsPlaysTheRoomsStreamAndLeaves() {
        val room = newRoomId()
        // Ann, a moderator, joins first. Cara joins as audience, and her view must contain exactly
        // one EnxAudienceView holding exactly one player.
        val ann = joinedHost(room, "Ann", "moderator")
        val cara = joinedHost(room, "Cara", "audience")
        val audience = findAll(cara.videoView, EnxAudienceView::class.java).single()
        val player = findAll(audience, StyledPlayerView::class.java).single()
        assertTrue(shown(audience, "Please wait"))

        val url = "rtmp://live.example/app/key"
        // The moderator starts streaming with rtmpDetails.rtmpUrl. Cara's wait message then hides,
        // and her player's current media item must carry exactly that URI.
        EnxSetting.getInstance(ann).startStreaming(JSONObject().put("rtmpDetails", JSONObject().put("rtmpUrl", url)))
        idle()
        assertTrue(!shown(audience, "Please wait"))
        assertEquals(url, player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        // Stopping the stream brings the wait message back and leaves the player view with no
        // player.
        EnxSetting.getInstance(ann).stopStreaming()
        idle()
        assertTrue(shown(audience, "Please wait"))
        assertNull(player.player)

        // The audience view has its own DISCONNECT button. One click must give exactly one
        // disconnect callback on Cara's host.
        findAll(audience, EnxButton::class.java).first { it.target == EnxRequiredEventsOption.DISCONNECT.tag }.performClick()
        idle()
        assertEquals(1, cara.disconnects.size)
    }

    @Test
    fun audioViewModeCallsUntilSomeoneJoinsAndMutesThroughTheRoom() {
        val room = newRoomId()
        val ann = newHost()
        // Audio view mode is set on the host's EnxSetting before start builds the video view.
        EnxSetting.getInstance(ann).isAudioViewMode(true)
        ann.start(token(room, "Ann"))
        ann.findViewById<View>(R.id.tvJoin).performClick()
        idle()
        val audioView = findAll(ann.videoView, EnxAudioOnlyView::class.java).single()
        // Alone in the room, the audio view shows text starting "Calling".
        assertTrue(shown(audioView, "Calling"))

        // When Bob Stone joins, the view shows "BS", the first letters of his two name words, and
        // "Calling" disappears.
        joinedHost(room, "Bob Stone")
        idle()
        assertTrue(shown(audioView, "BS"))
        assertTrue(!shown(audioView, "Calling"))

        // The mute control is found through its label. The clickable view is child 0 of the
        // label's parent, and one click turns the label to "Unmute".
        val muteLabel = findAll(audioView, TextView::class.java).first { it.text == "Mute" }
        (muteLabel.parent as ViewGroup).getChildAt(0).performClick()
        idle()
        assertEquals("Unmute", muteLabel.text.toString())
    }

    @Test
    fun theEmbeddedConfigurationDecidesTheBottomBar() {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/config/index.json") { exchange ->
            val body = """{"hosted_apps":{"vc":{"options":{"audio_mute":true,"video_mute":false,"group_chat":false}}}}"""
                .toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val host = newHost()
            val setting = EnxSetting.getInstance(host)
            // The fetch finishes off the test thread, and idle only drives the main looper. The
            // loop therefore polls every 50 ms, for up to 10 seconds, until enxBottomButtonList
            // fills.
            setting.getEmbedSetting("http://localhost:${server.address.port}/")
            val deadline = System.currentTimeMillis() + 10_000
            while (setting.enxBottomButtonList.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
            host.start(token(newRoomId(), "Ann"))
            host.findViewById<View>(R.id.tvJoin).performClick()
            idle()
            // The first meeting's activity is finished, then a second host joins another room.
            // Both bars must match, so the fetched configuration outlives the first meeting.
            host.finish()
            for (meeting in listOf(host, joinedHost(newRoomId(), "Ann"))) {
                val bar = findAll(meeting.videoView, EnxBottomOptionView::class.java).single()
                assertEquals(
                    listOf(EnxRequiredEventsOption.AUDIO, EnxRequiredEventsOption.SWITCH_CAMERA,
                        EnxRequiredEventsOption.SWITCH_AUDIO, EnxRequiredEventsOption.DISCONNECT).map { it.tag },
                    findAll(bar, EnxButton::class.java).map { it.target }
                )
            }
        } finally {
            // stop(0) shuts the server at once. It sits in finally, so it runs even when an
            // assertion fails.
            server.stop(0)
        }
    }
}
