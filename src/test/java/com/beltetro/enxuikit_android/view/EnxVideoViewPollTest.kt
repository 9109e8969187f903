/*
 * Polls through EnxVideoView as hosts build it, with a moderator and two participants in one room:
 * create reaches both, answers count on the moderator's list, extend, stop, publish and re-poll.
 * PanelTestSupport, shared with the Q&A test, builds such a room and finds its menu and dialogs.
 */
package com.beltetro.enxuikit_android.view

import android.app.Dialog
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.beltetro.enxuikit_android.KitTestSupport.button
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.joinedHost
import com.beltetro.enxuikit_android.KitTestSupport.newHost
import com.beltetro.enxuikit_android.KitTestSupport.newRoomId
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.TestHostActivity
import com.beltetro.enxuikit_android.model.participant.ExpandableListDataItems
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption
import com.beltetro.enxuikit_android.utility.PieView
import com.beltetro.enxuikit_android.view.PanelTestSupport.dialogOf
import com.beltetro.enxuikit_android.view.PanelTestSupport.openMore
import com.beltetro.enxuikit_android.view.PanelTestSupport.roomOf
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Poll and Q&A test helpers: a room whose more menu has both, its entries and its dialogs. */
object PanelTestSupport {
    /** Opens the more-menu entry [name] of [host]. */
    fun openMore(host: TestHostActivity, name: String) {
        // Clicks the host's MORE button, finds the label with this name in the menu dialog, and
        // clicks the label's parent row.
        button(host, EnxRequiredEventsOption.MORE).performClick()
        idle()
        val more = ShadowDialog.getLatestDialog()
        (findAll(more.window!!.decorView, TextView::class.java).first { it.text == name }.parent as View).performClick()
        idle()
    }

    /** The showing dialog of [host], if any, whose content holds [id]. */
    fun dialogOf(host: TestHostActivity, id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull {
            // All hosts share one dialog list, so a dialog is matched to a host through its
            // context's base context. It must also be showing and hold the given view. The cast
            // expects each dialog's context to be a ContextWrapper.
            it.isShowing && (it.context as ContextWrapper).baseContext === host && it.findViewById<View>(id) != null
        }

    /** [room] with the more menu's polls and Q&A, the moderator Ann and the participants [names]. */
    fun roomOf(room: String, vararg names: String): List<TestHostActivity> {
        // Resets the kit itself, then configures the events on a throwaway host before anyone
        // joins. Ann joins first as moderator, and the given names follow as participants.
        resetKit()
        EnxSetting.getInstance(newHost()).configureRequiredEventList(
            mutableListOf(EnxRequiredEventsOption.AUDIO, EnxRequiredEventsOption.POLLING, EnxRequiredEventsOption.QNA, EnxRequiredEventsOption.DISCONNECT)
        )
        return listOf(joinedHost(room, "Ann", "moderator")) + names.map { joinedHost(room, it) }
    }
}

/**
 * NATIVE graphics mode makes Canvas drawing give real pixels, which the pie check reads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EnxVideoViewPollTest {
    private lateinit var ann: TestHostActivity
    private lateinit var bob: TestHostActivity
    private lateinit var cid: TestHostActivity
    /**
     * A new room id for each test instance keeps each test's poll separate.
     */
    private val room = newRoomId()

    @Before
    fun setUp() {
        // This shared poll store survives between tests, so it is cleared before each new poll.
        ExpandableListDataItems.data.clear()
        roomOf(room, "Bob", "Cid").let { (a, b, c) -> ann = a; bob = b; cid = c }
        openMore(ann, "Polls")
        // ivAdd opens the new-poll form, and the poll gets a duration of 30 seconds.
        ann.findViewById<View>(R.id.ivAdd).performClick()
        idle()
        ann.findViewById<EditText>(R.id.etDuration).setText("30")
        ann.findViewById<EditText>(R.id.etQuestion).setText("Tea or coffee?")
        // The option fields are filled in order, and zip stops at the shorter side, so extra
        // fields stay empty.
        findAll(ann.videoView, EditText::class.java).filter { it.id == R.id.etOption }
            .zip(listOf("Tea", "Coffee")).forEach { (field, text) -> field.setText(text) }
        // Every test starts with this poll running.
        ann.findViewById<View>(R.id.tvStartPoll).performClick()
        idle()
    }

    /**
     * Picks the radio button with this text in the host's answer dialog, then submits.
     */
    private fun answer(host: TestHostActivity, option: String) {
        val dialog = dialogOf(host, R.id.btnSubmit)!!
        findAll(dialog.window!!.decorView, RadioButton::class.java).first { it.text == option }.performClick()
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        idle()
    }

    /** The control [id] of the moderator's poll list, shown on a poll's last answer row. */
    private fun shownControl(id: Int) = findAll(ann.videoView, View::class.java).singleOrNull { it.id == id && it.isShown }

    /**
     * Needs exactly one shown control with this id; otherwise singleOrNull gives null and !!
     * fails.
     */
    private fun pollControl(id: Int) {
        shownControl(id)!!.performClick()
        idle()
    }

    /**
     * The percentages on Ann's poll list, one for each option, in list order.
     */
    private fun percentages() = findAll(ann.videoView, TextView::class.java).filter { it.id == R.id.tvPercentage }.map { it.text.toString() }

    @Test
    fun createReachesBothParticipants() {
        // Opening Polls sent one page-slide event with true. The back press below sends one with
        // false.
        assertEquals(EnxSetting.EnxPageSlideEventName.ENXPOLLING to true, ann.pageSlides.single())
        for (host in listOf(bob, cid)) {
            val dialog = dialogOf(host, R.id.tvQues)!!
            assertEquals("Tea or coffee?", dialog.findViewById<TextView>(R.id.tvQues).text.toString())
            assertEquals(listOf("Tea", "Coffee"), findAll(dialog.window!!.decorView, RadioButton::class.java).filter { it.isShown }.map { it.text.toString() })
            // Either value is accepted in case the timer has already ticked once.
            assertTrue(dialog.findViewById<TextView>(R.id.tvTimer).text.toString() in setOf("00:30", "00:29"))
        }
        // The moderator gets no answer dialog; she only sees the list, at 0% for each option.
        assertNull(dialogOf(ann, R.id.tvQues))
        assertEquals(listOf("0%", "0%"), percentages())
        assertTrue(ann.videoView.onBackPressed())
        assertEquals(EnxSetting.EnxPageSlideEventName.ENXPOLLING to false, ann.pageSlides.last())
    }

    @Test
    fun twoDifferentAnswersGiveFiftyPercentEach() {
        // Submitting with nothing picked shows a toast and keeps the dialog, so the answer below
        // can still go through.
        dialogOf(bob, R.id.btnSubmit)!!.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast())
        answer(bob, "Tea")
        assertNull(dialogOf(bob, R.id.btnSubmit))
        answer(cid, "Coffee")
        // One vote each out of two gives 50% for Tea and 50% for Coffee.
        assertEquals(listOf("50%", "50%"), percentages())
    }

    @Test
    fun anExtensionKeepsTheDialogOpenTenSecondsLonger() {
        // The extension adds 10 seconds to the 30. At 33 seconds the dialog is still open, and by
        // 43 seconds it has closed.
        pollControl(R.id.tvExtend)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(33))
        assertTrue(dialogOf(bob, R.id.tvTimer) != null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(dialogOf(bob, R.id.tvTimer))
    }

    @Test
    fun stopClosesTheDialogAndOffersPublish() {
        // Stopping closes both participants' dialogs, and Publish replaces Stop on the list.
        pollControl(R.id.tvStop)
        assertNull(dialogOf(bob, R.id.tvTimer))
        assertNull(dialogOf(cid, R.id.tvTimer))
        assertTrue(shownControl(R.id.tvPublish) != null)
        assertNull(shownControl(R.id.tvStop))
    }

    @Test
    fun publishShowsTheResultWithTwoSlices() {
        answer(bob, "Tea")
        answer(cid, "Coffee")
        pollControl(R.id.tvStop)
        // Dan, a moderator, joins only after the poll stopped.
        val dan = joinedHost(room, "Dan", "moderator")
        pollControl(R.id.tvPublish)
        // The result reaches participants but not moderators.
        assertNull(dialogOf(dan, R.id.pie_view))
        assertNull(dialogOf(ann, R.id.pie_view))
        val result = dialogOf(bob, R.id.pie_view)!!
        assertEquals("Tea or coffee?", result.findViewById<TextView>(R.id.tvQues).text.toString())
        val chips = findAll(result.window!!.decorView, Chip::class.java)
        assertEquals(listOf("Tea", "Coffee"), chips.map { it.text.toString() })
        val pie = result.findViewById<PieView>(R.id.pie_view)
        // On a 100-pixel square, (75,50) lies right of centre and (25,50) left of it, one point in
        // each half of the pie.
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        pie.layout(0, 0, 100, 100)
        pie.draw(Canvas(bitmap))
        // Tea's half from twelve o'clock clockwise, then Coffee's, each in its chip's colour.
        assertEquals(chips[0].chipBackgroundColor!!.defaultColor, bitmap.getPixel(75, 50))
        assertEquals(chips[1].chipBackgroundColor!!.defaultColor, bitmap.getPixel(25, 50))
        assertNotEquals(bitmap.getPixel(75, 50), bitmap.getPixel(25, 50))
        // Closing Bob's result leaves Cid's open.
        result.findViewById<View>(R.id.ivClose).performClick()
        assertNull(dialogOf(bob, R.id.pie_view))
        assertTrue(dialogOf(cid, R.id.pie_view) != null)

        // After chkState is clicked, a second publish also reaches Dan.
        pollControl(R.id.chkState)
        pollControl(R.id.tvPublish)
        assertTrue(dialogOf(dan, R.id.pie_view) != null)
    }

    @Test
    fun rePollStartsANewRoundWithZeroVotes() {
        answer(bob, "Tea")
        pollControl(R.id.tvStop)
        pollControl(R.id.tvRepoll)
        // The re-poll adds a second entry with the same question. The old one keeps Bob's vote
        // (1), and the new one starts at 0.
        val rounds = ExpandableListDataItems.data.keys.filter { it.questionTitle == "Tea or coffee?" }
        assertEquals(listOf(0, 1), rounds.map { it.totalPollCount }.sorted())
        assertTrue(dialogOf(bob, R.id.btnSubmit) != null)
        answer(cid, "Coffee")
        // rounds holds the same key objects, so reading them again shows Cid's vote added in place
        // to the new round.
        assertEquals(listOf(1, 1), rounds.map { it.totalPollCount })
    }
}
