/*
 * Shared test support: a host Activity that puts EnxVideoView on screen the way a host app does and
 * records the observer's callbacks, stand-in tokens, and the reset of the kit's process-wide state
 * (EnxSetting's singleton, the screen-share permission) between tests. Every test uses its own room
 * id, so the stand-in's room hub never mixes tests.
 */
package com.beltetro.enxuikit_android

import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.beltetro.enxuikit_android.observer.EnxVideoStateObserver
import com.beltetro.enxuikit_android.utility.EnxButton
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.MediaProjectionIntentHolder
import com.beltetro.enxuikit_android.view.EnxVideoView
import enx_rtc_android.Controller.EnxRoom
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

open class TestHostActivity : AppCompatActivity(), EnxVideoStateObserver {
    lateinit var videoView: EnxVideoView
    val disconnects = mutableListOf<JSONObject>()
    val connectErrors = mutableListOf<JSONObject>()
    val userData = mutableListOf<JSONObject>()
    val pageSlides = mutableListOf<Pair<EnxSetting.EnxPageSlideEventName, Boolean>>()
    var connectedRoom: EnxRoom? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_EnxUIKit)
        super.onCreate(savedInstanceState)
    }

    fun start(token: String): EnxVideoView {
        videoView = EnxVideoView(this, token, this)
        setContentView(videoView)
        return videoView
    }

    override fun disconnect(jsonObject: JSONObject) {
        disconnects.add(jsonObject)
    }

    override fun connectError(jsonObject: JSONObject) {
        connectErrors.add(jsonObject)
    }

    override fun onUserDataReceived(jsonObject: JSONObject) {
        userData.add(jsonObject)
    }

    override fun onPageSlide(pageName: EnxSetting.EnxPageSlideEventName, isShow: Boolean) {
        pageSlides.add(pageName to isShow)
    }

    override fun connectToRoom(enxRoom: EnxRoom, roomMetaData: JSONObject) {
        connectedRoom = enxRoom
    }
}

object KitTestSupport {
    private val roomCounter = AtomicInteger()

    /** A room id no other test uses. */
    fun newRoomId() = "room-${roomCounter.incrementAndGet()}"

    fun token(roomId: String, name: String, role: String = "participant", mode: String = "group", knock: Boolean = false): String {
        val room = JSONObject().put("room_id", roomId)
            .put("settings", JSONObject().put("mode", mode).put("knock", knock))
        val user = JSONObject().put("name", name).put("role", role).put("user_ref", name.lowercase())
        val json = JSONObject().put("roomMeta", JSONObject().put("room", room).put("user", user))
        return Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP)
    }

    /** Forgets the EnxSetting and screen-share permission of an earlier test, whose activity is gone. */
    fun resetKit() {
        EnxSetting::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        MediaProjectionIntentHolder.intent = null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun newHost(): TestHostActivity = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()

    /** A host whose EnxVideoView has joined [roomId] through the pre-join preview's Join. */
    fun joinedHost(roomId: String, name: String, role: String = "participant", mode: String = "group"): TestHostActivity {
        val host = newHost()
        host.start(token(roomId, name, role, mode))
        host.findViewById<View>(R.id.tvJoin).performClick()
        idle()
        return host
    }

    /** The views of [type] under [root], depth first. */
    fun <T : View> findAll(root: View, type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        if (type.isInstance(root)) found.add(type.cast(root)!!)
        if (root is ViewGroup) for (i in 0 until root.childCount) found.addAll(findAll(root.getChildAt(i), type))
        return found
    }

    fun button(host: TestHostActivity, option: EnxSetting.EnxRequiredEventsOption): EnxButton =
        findAll(host.videoView, EnxButton::class.java).first { it.target == option.tag }
}
