/*
 * Builds the pre-join preview screen: it inflates the preview layout, opens a local preview stream
 * through a new EnxRoom, and shows it in the preview container with switches for audio, video and
 * audio-only mode, plus camera-switch and settings buttons. The three switch listeners keep the
 * isAudio, isVideo and isAudioOnly fields in step with the icons, backgrounds and preview
 * visibility. Pressing join releases the preview camera, seeds two preference defaults and then
 * passes the three flags to the EnxConfirmationListener; leaving without joining releases the
 * camera too. The host activity must forward back presses to onBackPressed and configuration
 * changes to configurationChanged so the settings panel and the bottom card layout stay correct.
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.content.res.Configuration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.utility.EnxLocalView
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.JsonParser
import com.beltetro.enxuikit_android.utility.Prefs
import com.beltetro.enxuikit_android.utility.Utils

import enx_rtc_android.Controller.EnxRoom
import enx_rtc_android.Controller.EnxStream

class EnxConfirmationOption(private val activity: Activity, private val listener: EnxConfirmationListener) : RelativeLayout(activity) {

    private lateinit var videoPreview: RelativeLayout
    private lateinit var rlAudio: RelativeLayout
    private lateinit var rlVideo: RelativeLayout
    private lateinit var rlAudioOnly: RelativeLayout
    private lateinit var rlSetting: RelativeLayout
    private lateinit var switchAudio: SwitchCompat
    private lateinit var switchVideo: SwitchCompat
    private lateinit var switchAudioOnlyMode: SwitchCompat
    private lateinit var ivSetting: ImageView
    private lateinit var joinBtn: TextView
    private lateinit var videoIcon: ImageView
    private lateinit var audioIcon: ImageView
    /**
     * These three flags start false and are changed only by the switch listeners and the
     * audio-only setting read during init; join reports them to the listener exactly as they
     * stand.
     */
    private var isAudioOnly: Boolean = false
    private var isAudio: Boolean = false
    private var isVideo: Boolean = false
    /**
     * The preview stream from EnxRoom.getPreview; its video tracks are disposed when join is
     * pressed.
     */
    private lateinit var localStream: EnxStream
    /** The room that opened the preview camera, kept so leaving without joining can release it. */
    private var previewRoom: EnxRoom? = null
    private lateinit var enxLocalView: EnxLocalView
    private lateinit var enxSettingView: EnxSettingView
    private lateinit var myCardView: CardView
    private lateinit var ivSwitchCamera: ImageView

    /**
     * Called once per join press with the current flags; the caller decides how to join from them.
     */
    interface EnxConfirmationListener {
        fun selectedOption(isAudio: Boolean, isVideo: Boolean, isAudioOnly: Boolean)
    }

    init {
        try {
        val view = inflate(activity, R.layout.video_preview, null)
        addView(view)

        rlAudio = findViewById(R.id.rlAudio)
        rlVideo = findViewById(R.id.rlVideo)
        rlAudioOnly = findViewById(R.id.rlAudioOnly)
        rlSetting = findViewById(R.id.rlSetting)
        ivSetting = findViewById(R.id.ivSetting)
        videoPreview = findViewById(R.id.previewView)
        switchAudio = findViewById(R.id.switchAudio)
        switchVideo = findViewById(R.id.switchVideo)
        audioIcon = findViewById(R.id.audioIcon)
        videoIcon = findViewById(R.id.videoIcon)
        myCardView = findViewById(R.id.btns)
        joinBtn = findViewById(R.id.tvJoin)
        switchAudioOnlyMode = findViewById(R.id.switchAudioOnly)
        ivSwitchCamera = findViewById(R.id.ivSwitchCamera)
        joinBtn.text =  EnxSetting.getInstance(activity).joinText

        // Sets the initial bottom card width from the current orientation; configurationChanged
        // repeats this on rotation.
        if (Utils.isPortrait(activity)) {
            adjustCardViewSize(true)
        } else {
            adjustCardViewSize(false)
        }

        val enxRoom = EnxRoom(activity)
        // Runs before isAudioOnly is read from EnxSetting, so the preview request is built with
        // all three flags still false, even when the stored setting is audio-only; the audio-only
        // state is applied to the view afterwards.
        val localStreamJsonObject = JsonParser.getLocalStreamJsonObject(isAudio, isVideo, isAudioOnly)
        localStream = enxRoom.getPreview(localStreamJsonObject!!)!!
        previewRoom = enxRoom
        enxLocalView = EnxLocalView(activity, localStream)
        val rlp =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The local view spans the full width, wraps its height and is pinned to the bottom-right
        // of the preview container.
        rlp.addRule(ALIGN_PARENT_BOTTOM)
        rlp.addRule(ALIGN_PARENT_RIGHT)
        enxLocalView.layoutParams = rlp
        // The local view is attached only when the stream has a player view; otherwise the
        // container stays empty while the toggles still work.
        if (localStream.mEnxPlayerView != null) {
            videoPreview.addView(enxLocalView)
        }
        // Raises the camera-switch icon to the top of its parent's drawing order after the preview
        // view is added.
        ivSwitchCamera.bringToFront()
        isAudioOnly = EnxSetting.getInstance(activity).isAudioOnlyCall
        // This check happens before the audio-only listener is attached, so it does not fire; the
        // block below applies the same visual state by hand.
        switchAudioOnlyMode.isChecked = isAudioOnly
        if (isAudioOnly) {
            enxLocalView.hideLocalView()
            videoIcon.setImageResource(R.drawable.video_off)
            switchAudioOnlyMode.setTextColor(activity.getColor(R.color.dark_pink))
            rlAudioOnly.setBackgroundResource(R.drawable.rounded_bg_selected)
            switchAudioOnlyMode.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.audio_on,
                0,
                0,
                0
            )
        } else {
            rlAudioOnly.setBackgroundResource(R.drawable.rounded_bg)
            videoIcon.setImageResource(R.drawable.video_on)
            switchAudioOnlyMode.setTextColor(activity.getColor(R.color.black))
            enxLocalView.showLocalView()
        }
        // Audio-only mode forces video off and locks the video switch; it is set before the video
        // listener exists, so no listener runs here.
        switchVideo.isChecked = !isAudioOnly
        switchVideo.isClickable = !isAudioOnly
        switchAudio.setOnCheckedChangeListener { _, isChecked ->
            isAudio = !isChecked
            if (isChecked) {
                audioIcon.setImageResource(R.drawable.audio_on)
                rlAudio.setBackgroundResource(R.drawable.small_rounded_bg_selected)
            } else {
                rlAudio.setBackgroundResource(R.drawable.small_rounded_bg)
                audioIcon.setImageResource(R.drawable.audio_off)
            }
        }

        switchVideo.setOnCheckedChangeListener { _, isChecked ->
            isVideo = !isChecked
            if (!isVideo) {
                rlVideo.setBackgroundResource(R.drawable.small_rounded_bg_selected)
                videoIcon.setImageResource(R.drawable.video_on)
                enxLocalView.showLocalView()
            } else {
                rlVideo.setBackgroundResource(R.drawable.small_rounded_bg)
                videoIcon.setImageResource(R.drawable.video_off)
                enxLocalView.hideLocalView()
            }
        }

        switchAudioOnlyMode.setOnCheckedChangeListener { _, isChecked ->
            isAudioOnly = isChecked
            if (isAudioOnly) {
                enxLocalView.hideLocalView()
                videoIcon.setImageResource(R.drawable.video_off)
                switchAudioOnlyMode.setTextColor(activity.getColor(R.color.dark_pink))
                rlAudioOnly.setBackgroundResource(R.drawable.rounded_bg_selected)
                switchAudioOnlyMode.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.audio_on,
                    0,
                    0,
                    0
                )
            } else {
                rlAudioOnly.setBackgroundResource(R.drawable.rounded_bg)
                videoIcon.setImageResource(R.drawable.video_on)
                switchAudioOnlyMode.setTextColor(activity.getColor(R.color.black))
                enxLocalView.showLocalView()
            }
            // This runs after the video listener is attached, so changing isChecked here fires
            // that listener, which updates isVideo, the video background and icon, and shows or
            // hides the local view.
            switchVideo.isChecked = !isAudioOnly
            switchVideo.isClickable = !isAudioOnly
        }
        // When the stored setting is not front-facing, the preview camera is switched once so it
        // matches the stored choice.
        if (!EnxSetting.getInstance(activity).isFontCamera) {
            EnxSetting.getInstance(activity).setCameraPosition(
                EnxSetting.getInstance(activity).isFontCamera)
            localStream.switchCameraPreview()
        }
        // Each tap flips the stored camera setting and switches the preview camera, keeping the
        // two in step.
        ivSwitchCamera.setOnClickListener {
            EnxSetting.getInstance(activity).setCameraPosition(
                !EnxSetting.getInstance(activity).isFontCamera)
            localStream.switchCameraPreview()
        }


        joinBtn.setOnClickListener {
            // Release the preview camera before joining
            releasePreviewCamera(enxRoom)
            val prefs = Prefs.with(activity)

            // Default these settings to enabled when not yet stored
            if (prefs != null && !prefs.hasKey("Ask To Confirm When Leaving Meeting")) {
                // hasKey keeps any value the user already saved; only a missing key is given the
                // default true.
                prefs.save("Ask To Confirm When Leaving Meeting", true)
            }

            if (prefs != null && !prefs.hasKey("Show My Connected Time")) {
                prefs.save("Show My Connected Time", true)
            }


            // The listener is called only after the camera has been released, so the call can take
            // the camera without a conflict.
            listener.selectedOption(isAudio, isVideo, isAudioOnly)
        }

        ivSetting.setOnClickListener {
            try {
                // A new settings view is created on every tap and added on top of this layout.
                enxSettingView =
                    EnxSettingView(activity)
                enxSettingView.bringToFront()
                if (enxSettingView.parent == null) {
                    addView(enxSettingView)
                } else {
                    (enxSettingView.parent as RelativeLayout).removeView(enxSettingView)
                    addView(enxSettingView)
                }
                // onBackPressed checks this flag to decide whether a back press should close the
                // panel.
                enxSettingView.isSettingConnected = true
                Utils.openUp(enxSettingView, activity)
            } catch (exe: Exception) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.enx_error_generic),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }catch (e:Exception){
            // A preview that could not be set up is reported, as the settings panel reports its
            // own failure.
            e.printStackTrace()
            Toast.makeText(activity, activity.getString(R.string.enx_error_generic), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Leaving the preview without joining releases its camera as join does; after a join the
     * capturer is already gone and nothing is released twice.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        previewRoom?.takeIf { it.mVideoCapturer != null }?.let { releasePreviewCamera(it) }
    }

    private fun releasePreviewCamera(enxRoom: EnxRoom) {
        if (localStream.media != null) {
            val media = localStream.media
            for (track in media?.videoTracks!!) {
                track.setEnabled(false)
                track.dispose()
            }
        }
        // The capturer is stopped and disposed, then nulled, so a second join tap skips this
        // block instead of disposing it again.
        if (enxRoom.mVideoCapturer != null) {
            try {
                // stopCapture can throw InterruptedException; it is caught so dispose and the
                // null assignment below still run.
                enxRoom.mVideoCapturer!!.stopCapture()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            enxRoom.mVideoCapturer!!.dispose()
            enxRoom.mVideoCapturer = null
        }
    }

    var isConnected = false

    /**
     * Returns true when a back press closed an open settings panel, so the host should consume it;
     * returns false when no panel was opened or it is already closed.
     */
    fun onBackPressed():Boolean{
        // The lateinit guard is needed because the settings view exists only after the settings
        // icon has been tapped.
        if (::enxSettingView.isInitialized) {
            if (enxSettingView.isSettingConnected) {
                enxSettingView.isSettingConnected = false
                Utils.closeDown(enxSettingView, activity)
                return true
            }
        }
        return false
    }

    fun configurationChanged(newConfig: Configuration) {
        try {
            // The settings view is forwarded the change only if it was ever created.
            if (::enxSettingView.isInitialized) {
                enxSettingView.configurationChanged(newConfig)
            }
            // Only portrait and landscape are handled; any other orientation value leaves the card
            // size unchanged.
            when (newConfig.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    adjustCardViewSize(true)
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    adjustCardViewSize(false)
                }
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Keeps the control card at the bottom centre; addRule replaces an existing rule for the same
     * verb, so repeated calls do not stack.
     */
    private fun adjustCardViewSize(isPortrait: Boolean) {
        val params = myCardView.layoutParams as LayoutParams
        params.addRule(CENTER_HORIZONTAL)
        params.addRule(ALIGN_PARENT_BOTTOM)
        if (isPortrait) {
            params.width = LayoutParams.MATCH_PARENT
            params.height = LayoutParams.WRAP_CONTENT
        } else {
            // In landscape the card takes half the screen width, for example 1200 px on a 2400 px
            // wide screen, and wraps its height.
            params.width = Utils.getScreenWidth(activity) / 2
            params.height = LayoutParams.WRAP_CONTENT
        }
        // Assigning the params back makes the card lay out again with the new size.
        myCardView.layoutParams = params
    }

    private fun getAudio(): Boolean {
        return false
    }

    private fun getVideo(): Boolean {
        return false

    }

    private fun getAudioOnlyCall(): Boolean {
        return false

    }
}
