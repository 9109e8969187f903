/*
 * The example host: one Activity that puts the kit's EnxVideoView on screen with the meeting token
 * it was started with, forwards back presses and configuration changes to it, answers its
 * screen-share requests with Android's screen-capture permission, and closes when the meeting ends.
 */
package com.beltetro.enx_uikit

import android.content.res.Configuration
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.observer.EnxVideoStateObserver
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.MediaProjectionIntentHolder
import com.beltetro.enxuikit_android.view.EnxVideoView
import com.beltetro.enxuikit_android.view.ScreenSharePermissionListener
import org.json.JSONObject

/**
 * The activity is passed to EnxVideoView as its observer. EnxVideoView also uses it as the
 * screen-share permission handler, because the activity implements ScreenSharePermissionListener.
 */
class MainActivity : AppCompatActivity(), EnxVideoStateObserver, ScreenSharePermissionListener {
    private lateinit var videoView: EnxVideoView
    /**
     * Registering as a field initializer runs during construction, before the activity starts,
     * which the result API requires. A refused or cancelled request stores null, and the video
     * view then only refreshes its controls.
     */
    private val screenCapture = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        MediaProjectionIntentHolder.intent = result.data.takeIf { result.resultCode == RESULT_OK }
        videoView.onScreenSharePermissionResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so every view inflated from here on uses the
        // kit's theme.
        setTheme(R.style.Theme_EnxUIKit)
        super.onCreate(savedInstanceState)
        // The join text is set before EnxVideoView is built, because its init may build the
        // pre-join preview straight away.
        EnxSetting.getInstance(this).setJoinText("Join Now")
        // A missing "token" extra becomes an empty string rather than null.
        videoView = EnxVideoView(this, intent.getStringExtra("token").orEmpty(), this)
        setContentView(videoView)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The default back handling, which closes the activity, runs only when no panel of the
        // video view took the press.
        if (!videoView.onBackPressed()) super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        videoView.configurationChanged(newConfig)
    }

    override fun requestScreenSharePermission() =
        screenCapture.launch(getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent())

    override fun disconnect(jsonObject: JSONObject) = finish()

    override fun connectError(jsonObject: JSONObject) {
        // The room's "msg" is shown (empty when absent), and then the activity closes.
        Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * Received user data and panel slide events are not used by this host.
     */
    override fun onUserDataReceived(jsonObject: JSONObject) {}

    override fun onPageSlide(pageName: EnxSetting.EnxPageSlideEventName, isShow: Boolean) {}
}
