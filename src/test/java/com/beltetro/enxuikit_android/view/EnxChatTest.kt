/*
 * Chat through EnxVideoView as a host builds it, with several participants in one room: the group
 * chat with its unread mark, sound and links, private chat from a participant row, edits, deletes
 * and the typing indicator reaching the other side, and a shared file saved by its receiver.
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.KitTestSupport.button
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.TestHostActivity
import com.beltetro.enxuikit_android.adapter.EnxChatAdapter
import com.beltetro.enxuikit_android.utility.EnxConstants
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxPageSlideEventName.ENXCHAT
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption.GROUP_CHAT
import com.beltetro.enxuikit_android.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EnxChatTest {

    @Before
    fun setUp() = resetKit()

    /**
     * Exactly one EnxChatView must be open under the host's video view, or single throws.
     */
    private fun panel(host: TestHostActivity) = findAll(host.videoView, EnxChatView::class.java).single()

    /**
     * send types into txt_msgTosend, clicks btn_send, then idles so delivery to the other
     * participants runs.
     */
    private fun send(host: TestHostActivity, text: String) {
        panel(host).findViewById<EditText>(R.id.txt_msgTosend).setText(text)
        panel(host).findViewById<View>(R.id.btn_send).performClick()
        idle()
    }

    /** The texts of the open panel's rows with [id] (txtBodyMe: own, txtBody: received). */
    private fun texts(host: TestHostActivity, id: Int) =
        findAll(panel(host), TextView::class.java).filter { it.id == id }.map { it.text.toString() }

    private fun openPrivate(host: TestHostActivity, name: String) {
        listRow(host, name).findViewById<View>(R.id.chatIV).performClick()
        idle()
    }

    /**
     * startedSounds drains the application's queue of started services and returns each one's
     * Local_Audio_File_Name extra. The first call empties starts left from joining.
     */
    private fun startedSounds(): List<String?> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedService }.map { it.getStringExtra("Local_Audio_File_Name") }.toList()
    }

    @Test
    fun aGroupMessageReachesTheOthersAndMarksTheirClosedPanel() {
        val (ann, bob) = inRoom("Ann/moderator", "Bob")
        // Bob's Chat_Messages preference is saved as true before the message arrives, and exactly
        // one "chat_messages" sound start is then expected.
        Prefs.with(bob)!!.save(EnxConstants.Chat_Messages, true)
        startedSounds()
        button(ann, GROUP_CHAT).performClick()
        // Opening group chat reports the ENXCHAT page as shown to the host's observer.
        assertEquals(ENXCHAT to true, ann.pageSlides.last())
        send(ann, "https://example.com/agenda")
        assertEquals(listOf("https://example.com/agenda"), texts(ann, R.id.txtBodyMe))
        // Bob's closed panel is marked by his GROUP_CHAT button being selected, and opening the
        // panel clears the mark.
        assertTrue(button(bob, GROUP_CHAT).isSelected)
        assertEquals(listOf("chat_messages"), startedSounds())

        button(bob, GROUP_CHAT).performClick()
        idle()
        assertFalse(button(bob, GROUP_CHAT).isSelected)
        assertEquals("Ann", panel(bob).findViewById<TextView>(R.id.txtFrom).text.toString())
        // Clicking the received body starts an activity whose data is the message's URL.
        panel(bob).findViewById<View>(R.id.txtBody).performClick()
        assertEquals(Uri.parse("https://example.com/agenda"), shadowOf(bob).nextStartedActivity.data)

        // closeChatPage removes Ann's panel and reports ENXCHAT hidden. Bob's panel closes through
        // back instead, and onBackPressed returns true because it handled the press.
        EnxSetting.getInstance(ann).closeChatPage()
        idle()
        assertEquals(ENXCHAT to false, ann.pageSlides.last())
        assertTrue(findAll(ann.videoView, EnxChatView::class.java).isEmpty())
        assertTrue(bob.videoView.onBackPressed())
        assertEquals(ENXCHAT to false, bob.pageSlides.last())
    }

    @Test
    fun aPrivateMessageReachesOnlyItsRecipient() {
        val (ann, bob, cal) = inRoom("Ann/moderator", "Bob", "Cal")
        openPrivate(ann, "Bob")
        send(ann, "psst")
        assertEquals(listOf("psst"), texts(ann, R.id.txtBodyMe))
        // A private message raises the count on the sender's row to "1" on Bob's side, leaves his
        // group chat unmarked, and keeps the count hidden on Cal's row.
        assertEquals("1", listRow(bob, "Ann").findViewById<TextView>(R.id.notificationTextCount).text.toString())
        assertFalse(button(bob, GROUP_CHAT).isSelected)
        assertEquals(View.GONE, listRow(cal, "Ann").findViewById<View>(R.id.notificationMessageCount).visibility)

        // Opening the private chat shows the message and hides Ann's count.
        openPrivate(bob, "Ann")
        assertEquals(listOf("psst"), texts(bob, R.id.txtBody))
        assertEquals(View.GONE, listRow(bob, "Ann").findViewById<View>(R.id.notificationMessageCount).visibility)
        send(bob, "ok")
        assertEquals(listOf("ok"), texts(ann, R.id.txtBody))
        // Cal, who is neither sender nor recipient, never gets a chat panel.
        assertTrue(findAll(cal.videoView, EnxChatView::class.java).isEmpty())
    }

    @Test
    fun editsDeletesAndTypingReachTheOtherSide() {
        val (ann, bob) = inRoom("Ann", "Bob")
        button(ann, GROUP_CHAT).performClick()
        button(bob, GROUP_CHAT).performClick()
        val typing = panel(bob).findViewById<TextView>(R.id.tvTypingIndicator)
        // A single typed character, with no send, shows "Ann is typing ..." on Bob's panel after
        // idling. The later send hides the indicator.
        panel(ann).findViewById<EditText>(R.id.txt_msgTosend).setText("h")
        idle()
        assertEquals(View.VISIBLE, typing.visibility)
        assertEquals("Ann is typing ...", typing.text.toString())
        send(ann, "helo")
        assertEquals(View.GONE, typing.visibility)
        assertEquals(listOf("helo"), texts(bob, R.id.txtBody))

        // chatList holds Ann's own messages, where index 0 is the only one. onEditMsg puts the
        // panel into editing, so the next send replaces Bob's row instead of adding one.
        val mine = (findAll(panel(ann), RecyclerView::class.java).single().adapter as EnxChatAdapter).chatList
        panel(ann).onEditMsg(0, mine[0])
        send(ann, "hello")
        assertEquals(listOf("hello"), texts(bob, R.id.txtBody))
        // Deleting through the video view removes the message on both sides.
        ann.videoView.onDeleteMessage(0, mine[0])
        idle()
        assertTrue(texts(ann, R.id.txtBodyMe).isEmpty())
        assertTrue(texts(bob, R.id.txtBody).isEmpty())
    }

    @Test
    fun aSharedFileIsSavedByItsReceiver() {
        val (ann, bob) = inRoom("Ann", "Bob")
        // The shared file sits in Ann's cache directory and holds "minutes".
        val file = File(ann.cacheDir, "notes.txt").apply { writeText("minutes") }
        button(ann, GROUP_CHAT).performClick()
        // file_chooser asks for content with ACTION_GET_CONTENT. The test answers with the file's
        // Uri as if the user had picked it.
        panel(ann).findViewById<View>(R.id.file_chooser).performClick()
        val request = shadowOf(ann).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(ann).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        // Ann's own row shows the file's name rather than its contents.
        assertEquals(listOf("notes.txt"), texts(ann, R.id.txtBodyMe))

        button(bob, GROUP_CHAT).performClick()
        idle()
        // On the receiver's side the message shows the LLDownload section.
        assertEquals(View.VISIBLE, panel(bob).findViewById<View>(R.id.LLDownload).visibility)
        // The external storage directory is created first, so saving has a directory to write
        // notes.txt into. The saved copy must hold the sent text.
        Environment.getExternalStorageDirectory().mkdirs()
        panel(bob).findViewById<View>(R.id.layoutReceive).performClick()
        assertEquals("minutes", File(Environment.getExternalStorageDirectory(), "notes.txt").readText())
    }
}
