/*
 * The pre-join preview (EnxConfirmationOption) on its own: what its switches hand to
 * EnxConfirmationListener, the camera switch, the Prefs defaults its Join saves; and the settings
 * panel (EnxSettingView with SettingExpandableListAdapter) showing and saving the switches.
 */
package com.beltetro.enxuikit_android.view

import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.newHost
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.TestHostActivity
import com.beltetro.enxuikit_android.utility.EnxConstants
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreJoinPanelsTest {

    private lateinit var host: TestHostActivity
    /**
     * Each selectedOption call is recorded as [isAudio, isVideo, isAudioOnly].
     */
    private val selected = mutableListOf<List<Boolean>>()

    @Before
    fun setUp() {
        resetKit()
        host = newHost()
    }

    private fun preview(): EnxConfirmationOption {
        val view = EnxConfirmationOption(host, object : EnxConfirmationOption.EnxConfirmationListener {
            override fun selectedOption(isAudio: Boolean, isVideo: Boolean, isAudioOnly: Boolean) {
                selected.add(listOf(isAudio, isVideo, isAudioOnly))
            }
        })
        host.setContentView(view)
        idle()
        return view
    }

    private fun <T : View> find(id: Int): T = host.findViewById(id)
    private fun join() = find<View>(R.id.tvJoin).performClick()

    @Test
    fun switchingAudioAndVideoOffReachesTheListenerAsMutes() {
        preview()
        // A join with the switches untouched reports all false, so the flags mean muted; after
        // both switches are turned off the next join reports [true, true, false].
        join()
        find<SwitchCompat>(R.id.switchAudio).performClick()
        find<SwitchCompat>(R.id.switchVideo).performClick()
        join()
        assertEquals(listOf(listOf(false, false, false), listOf(true, true, false)), selected)
    }

    @Test
    fun audioOnlyForcesVideoOffAndLocksItsSwitch() {
        preview()
        val video = find<SwitchCompat>(R.id.switchVideo)
        // Audio only turns video off and makes its switch unclickable until audio only is turned
        // off again.
        find<SwitchCompat>(R.id.switchAudioOnly).performClick()
        assertFalse(video.isChecked)
        assertFalse(video.isClickable)
        // An audio-only join reports video as muted: [false, true, true].
        join()
        find<SwitchCompat>(R.id.switchAudioOnly).performClick()
        // Turning audio only off gives back a checked, clickable video switch, and the next join
        // reports [false, false, false].
        assertTrue(video.isChecked && video.isClickable)
        join()
        assertEquals(listOf(listOf(false, true, true), listOf(false, false, false)), selected)
    }

    @Test
    fun anAudioOnlyCallSettingStartsThePreviewInAudioOnly() {
        // The call setting must be made before the preview is built, since the preview reads it
        // when it starts.
        EnxSetting.getInstance(host).isAudioOnlyCall(true)
        preview()
        val video = find<SwitchCompat>(R.id.switchVideo)
        assertTrue(find<SwitchCompat>(R.id.switchAudioOnly).isChecked)
        assertFalse(video.isChecked || video.isClickable)
        join()
        assertTrue(selected.single()[2])
    }

    @Test
    fun theCameraSwitchFlipsTheSettingsCameraPosition() {
        preview()
        val setting = EnxSetting.getInstance(host)
        // Each click flips isFontCamera; it reads false after one click and true again after two.
        find<View>(R.id.ivSwitchCamera).performClick()
        assertFalse(setting.isFontCamera)
        find<View>(R.id.ivSwitchCamera).performClick()
        assertTrue(setting.isFontCamera)
    }

    @Test
    fun joinSavesTheTwoDefaultsWithoutOverwritingASavedValue() {
        val prefs = Prefs.with(host)!!
        // A value saved before Join is kept, while the unsaved confirm setting is saved as true.
        prefs.save("Show My Connected Time", false)
        preview()
        join()
        assertTrue(prefs.getBoolean(EnxConstants.Ask_To_Confirm_When_Leaving_Meeting))
        assertFalse(prefs.getBoolean("Show My Connected Time", true))
    }

    /** The settings panel opened from the preview's gear, with every group open. */
    private fun settingsPanel(): ExpandableListView {
        preview()
        find<View>(R.id.ivSetting).performClick()
        idle()
        val list = findAll(host.window.decorView, EnxSettingView::class.java).single()
            .findViewById<ExpandableListView>(R.id.expandableListView)
        // Every group is opened and the list made tall, because a list view only creates views for
        // rows that fit, and rowSwitch must find every row.
        for (group in 0 until list.expandableListAdapter.groupCount) list.expandGroup(group)
        list.layoutParams.height = 4000
        list.requestLayout()
        idle()
        return list
    }

    /**
     * Rows are found by their label; single fails if the label is missing or shown twice.
     */
    private fun rowSwitch(list: ExpandableListView, key: String): SwitchCompat =
        findAll(list, View::class.java).single { row ->
            row.id == R.id.layoutRoot && row.findViewById<TextView>(R.id.expandedListItem).text == key
        }.findViewById(R.id.switchSetting)

    @Test
    fun theSettingsPanelShowsSavedValuesAndDefaultsTheUnsavedOnes() {
        Prefs.with(host)!!.save("Show My Connected Time", false)
        val list = settingsPanel()
        // The unsaved confirm switch shows on and Auto Copy Invite Link shows off, while the saved
        // false shows off.
        assertTrue(rowSwitch(list, "Ask To Confirm When Leaving Meeting").isChecked)
        assertFalse(rowSwitch(list, "Auto Copy Invite Link").isChecked)
        assertFalse(rowSwitch(list, "Show My Connected Time").isChecked)
    }

    @Test
    fun aToggleInTheSettingsPanelIsSavedUnderItsLabel() {
        val list = settingsPanel()
        // The Participant_Joined row starts unchecked, and one click saves true under its label as
        // the key.
        val beep = rowSwitch(list, EnxConstants.Participant_Joined)
        assertFalse(beep.isChecked)
        beep.performClick()
        assertTrue(Prefs.with(host)!!.getBoolean(EnxConstants.Participant_Joined))
        // The confirm switch goes from its default of on to off, and false is saved.
        rowSwitch(list, "Ask To Confirm When Leaving Meeting").performClick()
        assertFalse(Prefs.with(host)!!.getBoolean(EnxConstants.Ask_To_Confirm_When_Leaving_Meeting, true))
    }
}
