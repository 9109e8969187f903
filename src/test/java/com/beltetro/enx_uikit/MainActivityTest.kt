/*
 * The example host as a user runs it: MORE > Screen Share asks Android for the screen-capture
 * permission, and the granted answer starts the share.
 */
package com.beltetro.enx_uikit

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.joinedHost
import com.beltetro.enxuikit_android.KitTestSupport.newHost
import com.beltetro.enxuikit_android.KitTestSupport.newRoomId
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.KitTestSupport.token
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.databinding.SubitemMoreBinding
import com.beltetro.enxuikit_android.utility.EnxButton
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption
import com.beltetro.enxuikit_android.utility.ForegroundService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Robolectric runs the Activity, its dialogs and its services inside the JVM. That lets the test
 * read the permission request and the started service from shadows.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * resetKit clears EnxSetting's singleton and the stored capture intent, so this test starts
     * without a setting or screen-share permission left by an earlier test.
     */
    @Before
    fun setUp() = resetKit()

    @Test
    fun screenShareAsksAndroidForTheCapturePermissionAndShares() {
        // The options are configured on a separate host's EnxSetting before MainActivity is built.
        // The test relies on MORE being added to this list, since it later clicks the MORE button
        // and finds Screen Share in the menu that button opens.
        EnxSetting.getInstance(newHost()).configureRequiredEventList(
            mutableListOf(EnxRequiredEventsOption.SCREEN_SHARE, EnxRequiredEventsOption.DISCONNECT)
        )
        // A fresh room id keeps this meeting apart from every other test's room.
        val room = newRoomId()
        val app = RuntimeEnvironment.getApplication()
        // The token travels in the launch intent's "token" extra, and Ann joins as moderator; her
        // name later appears in the toast text.
        val intent = Intent(app, MainActivity::class.java).putExtra("token", token(room, "Ann", "moderator"))
        val ann = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // tvJoin is the pre-join preview's Join button, the same one joinedHost clicks.
        ann.findViewById<View>(R.id.tvJoin).performClick()
        // idle advances the main looper by one second, so work posted by the join runs before the
        // next step.
        idle()
        // A second participant, Bob, joins the same room before Ann opens the menu.
        joinedHost(room, "Bob")
        // first picks the first EnxButton whose target equals MORE's tag, and throws if the bar
        // has none.
        findAll(ann.window.decorView, EnxButton::class.java).first { it.target == EnxRequiredEventsOption.MORE.tag }
            .performClick()
        idle()
        // The MORE menu is the latest dialog. Only rows that rvMore has laid out as children are
        // searched for the "Screen Share" label, and their switch is clicked.
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvMore)
        (0 until rows.childCount).map { SubitemMoreBinding.bind(rows.getChildAt(it)) }
            .first { it.labelTV.text == "Screen Share" }.swich.performClick()
        idle()

        // nextStartedActivityForResult removes the request from the queue. Its component is
        // compared with the system's own createScreenCaptureIntent, which checks that the
        // capture-permission screen was asked for.
        val request = shadowOf(ann).nextStartedActivityForResult.intent
        assertEquals(app.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent().component,
            request.component)
        // Returning RESULT_OK with an empty Intent plays the user granting the capture.
        shadowOf(ann).receiveResult(request, Activity.RESULT_OK, Intent())
        idle()
        // The toast names the sharer by the token's name.
        assertEquals("Ann is sharing the screen", ShadowToast.getTextOfLatestToast())
        // A granted share shows up as ForegroundService being started on the application.
        assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
