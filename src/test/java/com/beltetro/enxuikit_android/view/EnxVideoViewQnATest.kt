/*
 * Q&A through EnxVideoView as hosts build it: a participant asks, the moderator answers typed
 * (publicly or privately), live, dismisses, and the asker deletes, each seen in the others' tabs.
 */
package com.beltetro.enxuikit_android.view

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.newRoomId
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.TestHostActivity
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxPageSlideEventName
import com.beltetro.enxuikit_android.view.PanelTestSupport.openMore
import com.beltetro.enxuikit_android.view.PanelTestSupport.roomOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnxVideoViewQnATest {
    private lateinit var ann: TestHostActivity
    private lateinit var bob: TestHostActivity
    private lateinit var cid: TestHostActivity

    @Before
    fun setUp() {
        roomOf(newRoomId(), "Bob", "Cid").let { (a, b, c) -> ann = a; bob = b; cid = c }
        // Every host opens the Q&A panel before anything is asked, so each one's tabs can show
        // what the others do.
        listOf(ann, bob, cid).forEach { openMore(it, "Q&A") }
        // The empty question is refused with a toast, which aQuestionShowsForTheModeratorUnderOpen
        // checks, so "Why?" is the only question the tests start from.
        ask(bob, "")
        ask(bob, "Why?")
    }

    private fun ask(host: TestHostActivity, question: String) {
        host.findViewById<EditText>(R.id.etQuestion).setText(question)
        host.findViewById<View>(R.id.ivSend).performClick()
        // idle lets the posted work run, so the question has reached the other hosts before the
        // next step reads their tabs.
        idle()
    }

    /** The questions [host] shows under [tab] with the answers shown under each. */
    private fun shown(host: TestHostActivity, tab: Int): List<String> {
        // Clicking the tab first makes its rows the shown ones, and the isShown filter drops rows
        // of the other tabs; for an answered row the texts come out as question, answerer, answer,
        // e.g. ["Why?", "Ann", "Because"].
        host.findViewById<View>(tab).performClick()
        idle()
        return findAll(host.videoView, TextView::class.java).filter { it.isShown && it.id in setOf(R.id.tvMeetingName, R.id.tvAns, R.id.tvName) }
            .map { it.text.toString() }
    }

    private fun rowAction(host: TestHostActivity, id: Int) {
        // single fails when no shown view, or more than one, has the id, so each call needs
        // exactly one visible row offering that action.
        findAll(host.videoView, View::class.java).single { it.id == id && it.isShown }.performClick()
        idle()
    }

    /**
     * The moderator's row actions are all driven from ann; the typed answer goes through a dialog.
     */
    private fun answer(private: Boolean) {
        rowAction(ann, R.id.btnType)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tvSend).performClick()
        // The first send with an empty field must be refused before the answer text is filled in.
        assertEquals("Please enter answer.", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.etMsg).setText("Because")
        // When checked, the answer goes only to the asker, which
        // aPrivateAnswerIsNotSeenByAThirdParticipant checks on cid.
        dialog.findViewById<CheckBox>(R.id.sendPrivate).isChecked = private
        dialog.findViewById<View>(R.id.tvSend).performClick()
        idle()
    }

    @Test
    fun aQuestionShowsForTheModeratorUnderOpen() {
        // setUp's empty question was refused.
        assertTrue(ShadowToast.showedToast("Please enter question."))
        assertEquals(listOf("Why?"), shown(ann, R.id.tv_open))
        assertEquals(listOf("Why?"), shown(cid, R.id.tv_open))
        // Opening Q&A sent exactly one page-slide event, with true; the delete test checks that
        // going back sends false.
        assertEquals(EnxPageSlideEventName.ENXQNA to true, ann.pageSlides.single())
        assertEquals(View.GONE, ann.findViewById<View>(R.id.emptyMessage).visibility)
    }

    @Test
    fun aTypedAnswerMovesItToAnsweredWithTheAnswerShownToTheAsker() {
        answer(private = false)
        assertEquals(emptyList<String>(), shown(ann, R.id.tv_open))
        assertEquals(listOf("Why?", "Ann", "Because"), shown(bob, R.id.tv_answer))
        assertEquals(listOf("Why?", "Ann", "Because"), shown(cid, R.id.tv_answer))
    }

    @Test
    fun aPrivateAnswerIsNotSeenByAThirdParticipant() {
        answer(private = true)
        assertEquals(listOf("Why?", "Ann", "Because"), shown(bob, R.id.tv_answer))
        assertEquals(listOf("Why?"), shown(cid, R.id.tv_open))
        assertEquals(emptyList<String>(), shown(cid, R.id.tv_answer))
    }

    @Test
    fun answeringLiveAndDismissingMoveTheQuestion() {
        // Answering live moves the question to the answered tab with no typed answer, so only the
        // question text is shown.
        rowAction(ann, R.id.btnAnswer)
        assertEquals(listOf("Why?"), shown(bob, R.id.tv_answer))
        ask(cid, "When?")
        // Showing ann's open tab makes the new "When?" row the only shown one, since "Why?"
        // already left it, so the dismiss hits "When?".
        shown(ann, R.id.tv_open)
        rowAction(ann, R.id.btnDismissed)
        assertEquals(listOf("When?"), shown(bob, R.id.tv_dismissed))
        // Both questions have left cid's open tab: one was answered live and one dismissed.
        assertEquals(emptyList<String>(), shown(cid, R.id.tv_open))
    }

    @Test
    fun theAskerDeletesTheQuestionForEveryone() {
        // Bob's delete removes the question from every host, not only his own list.
        rowAction(bob, R.id.ivDelete)
        assertEquals(emptyList<String>(), shown(ann, R.id.tv_open))
        assertEquals(View.VISIBLE, ann.findViewById<View>(R.id.emptyMessage).visibility)
        assertTrue(shown(cid, R.id.tv_open).isEmpty())
        // onBackPressed returns true when the view handles back itself, and the page-slide event
        // it sends closes Q&A with false.
        assertTrue(ann.videoView.onBackPressed())
        assertEquals(EnxPageSlideEventName.ENXQNA to false, ann.pageSlides.last())
    }
}
