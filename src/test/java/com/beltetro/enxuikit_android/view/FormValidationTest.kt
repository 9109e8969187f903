/*
 * The validation of the create-poll form (EnxCreatePollView) and the live-streaming form
 * (EnxLiveStreamingView): each refusal shows its message and sends nothing; a valid form reaches
 * the listener with the payload the room calls are built from.
 */
package com.beltetro.enxuikit_android.view

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.KitTestSupport.findAll
import com.beltetro.enxuikit_android.KitTestSupport.idle
import com.beltetro.enxuikit_android.KitTestSupport.newHost
import com.beltetro.enxuikit_android.KitTestSupport.resetKit
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.TestHostActivity
import com.beltetro.enxuikit_android.listener.EnxCurrentPageBackListener
import com.beltetro.enxuikit_android.listener.EnxPollListener
import com.beltetro.enxuikit_android.utility.EnxConstants
import com.beltetro.enxuikit_android.utility.EnxSetting
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FormValidationTest {

    private lateinit var host: TestHostActivity
    /**
     * Both forms record here: poll events with their payload, page-back names with null.
     */
    private val events = mutableListOf<Pair<String, JSONObject?>>()

    @Before
    fun setUp() {
        resetKit()
        host = newHost()
    }

    private fun type(id: Int, text: String) = host.findViewById<EditText>(id).setText(text)

    /** Taps [id] and returns the toast it showed, or null. */
    private fun tapForToast(id: Int): String? {
        // The toast record is reset first, so a toast left from an earlier tap is not mistaken for
        // this tap's.
        ShadowToast.reset()
        host.findViewById<View>(id).performClick()
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    /** Makes each input in turn, taps [button] and expects that input's refusal; nothing is sent. */
    private fun assertRefusals(button: Int, vararg steps: Pair<() -> Unit, String>) {
        // The inputs build on one another, so each step's refusal comes from the next field still
        // missing and the order of steps matters.
        for ((input, message) in steps) {
            input()
            assertEquals(message, tapForToast(button))
        }
        // After every refusal the listener must still have had no call.
        assertTrue(events.isEmpty())
    }

    private fun pollForm() {
        host.setContentView(EnxCreatePollView(host, object : EnxPollListener {
            override fun onPollEvent(eventName: String, pollData: JSONObject, pollConst: String?, publishToModerators: Boolean) {
                events.add(eventName to pollData)
            }
        }))
        idle()
    }

    /**
     * The option fields are found inside the options list, in list order, so index 0 is option 1.
     */
    private fun options() = findAll(host.findViewById<RecyclerView>(R.id.rvOptionsList), EditText::class.java)

    @Test
    fun thePollFormRefusesEachMissingFieldInTurn() {
        pollForm()
        // "2.5" gets the same refusal as "0"; with a question and only option 1 filled, option 2
        // is asked for, so at least two options are needed.
        assertRefusals(
            R.id.tvStartPoll,
            {} to "Please enter the poll duration",
            { type(R.id.etDuration, "2.5") } to "Poll duration must be more than 0",
            { type(R.id.etDuration, "0") } to "Poll duration must be more than 0",
            { type(R.id.etDuration, "5") } to "Please enter the poll question",
            { type(R.id.etQuestion, "Colour?"); options()[0].setText("Red") } to "Please enter option 2"
        )
    }

    @Test
    fun aCompletePollFormSendsThePollStart() {
        pollForm()
        // The padding in " 5 " and in "Blue " is trimmed away, as the payload checks below show.
        type(R.id.etDuration, " 5 ")
        type(R.id.etQuestion, "Colour?")
        // Adding an option gives a third field, so zip fills all three.
        host.findViewById<View>(R.id.ivAddOptions).performClick()
        idle()
        options().zip(listOf("Red", "Blue ", "Green")).forEach { (field, text) -> field.setText(text) }
        // null means the tap showed no refusal toast.
        assertEquals(null, tapForToast(R.id.tvStartPoll))

        val (name, message) = events.single()
        assertEquals("create-poll", name)
        assertEquals(EnxConstants.POLL_START, message!!.getString("type"))
        val data = message.getJSONObject("data")
        assertEquals("5", data.getString("duration"))
        assertEquals("5", data.getString("initialDuration"))
        assertEquals("Colour?", data.getString("question"))
        // Options are keyed opt1, opt2, opt3 in field order, and each starts with a result of 0
        // and a total of 0.
        assertEquals("""{"opt1":"Red","opt2":"Blue","opt3":"Green"}""", data.getJSONObject("options").toString())
        assertEquals("""{"opt1":0,"opt2":0,"opt3":0}""", data.getJSONObject("result").toString())
        assertEquals(0, data.getInt("total_result"))
        // The payload must carry an id; its value is not checked.
        assertTrue(data.has("id"))
    }

    private fun streamForm() {
        host.setContentView(EnxLiveStreamingView(host, object : EnxCurrentPageBackListener {
            override fun onPageBackClick(pageName: String) {
                events.add(pageName to null)
            }
        }))
        idle()
    }

    @Test
    fun theStreamFormRefusesAMissingOrMalformedEndpointAndAMissingKey() {
        streamForm()
        // A text that is not a URL is refused before the key is asked for, and a valid RTMP URL
        // then moves the refusal on to the missing key.
        assertRefusals(
            R.id.tvStartStream,
            {} to "Please enter the RTMP endpoint",
            { type(R.id.etRtmpUrl, "not an endpoint") } to "Please enter a valid RTMP URL",
            { type(R.id.etRtmpUrl, "rtmp://live.example.com/app") } to "Please enter the stream key"
        )
    }

    @Test
    fun aCompleteStreamFormHandsTheStreamToTheSettingThenStarts() {
        // The custom viewer URL is set before the form is built, and it is copied into the stream
        // info.
        EnxSetting.getInstance(host).setRTMPCustomUrlDetails("https://viewer.example/?token=")
        streamForm()
        type(R.id.etRtmpUrl, "rtmp://live.example.com/app")
        type(R.id.etRtmpKey, "key1")
        assertEquals(null, tapForToast(R.id.tvStartStream))
        // A valid form sends a single page-back with the name "Start Live Stream".
        assertEquals(listOf("Start Live Stream" to null), events)
        val info = EnxSetting.getInstance(host).liveStreamInfo
        // The stream info's rtmpUrl joins the endpoint and the key with a slash, so "…/app" and
        // "key1" give "…/app/key1".
        assertEquals("rtmp://live.example.com/app/key1", info.getJSONObject("rtmpDetails").getString("rtmpUrl"))
        assertEquals("https://viewer.example/?token=", info.getJSONObject("urlDetails").getString("url"))
    }
}
