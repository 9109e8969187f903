/*
 * Shows an audience member a waiting message until an HLS stream URL arrives, then plays that
 * stream in a centered frame above a bottom bar of chat and disconnect buttons. The button set
 * comes from EnxSetting in a fixed order of precedence: the configured option list, then the
 * required event list, then a default chat-and-disconnect pair. startHlsPlayer drives playback and
 * always releases any current player before building a new one. setUpPlayer must run before
 * addMediaItem, whose null-safe calls would otherwise do nothing. Button clicks reach onClick and
 * are passed on to the listener as "disconnect" or "chat".
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.listener.EnxCurrentPageBackListener
import com.beltetro.enxuikit_android.utility.EnxButton
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.Utils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.util.MimeTypes

class EnxAudienceView(private val activity: Activity, private val listener: EnxCurrentPageBackListener) : RelativeLayout(activity),
    View.OnClickListener {

    /**
     * Null whenever nothing is playing, and replaced on every non-empty startHlsPlayer call; every
     * use goes through a null-safe call.
     */
    private var exoPlayer : SimpleExoPlayer?= null
    private lateinit var playerView:StyledPlayerView
    /**
     * Wraps playerView, and its visibility is always the opposite of textView's once
     * startHlsPlayer has run.
     */
    private lateinit var playerFrame:FrameLayout
    private var chatButton: EnxButton? = null
    /**
     * Assigned only in the option-list branch; the other branches keep their disconnect button in
     * a local value.
     */
    private var disconnectButton: EnxButton? = null
    private lateinit var enxBottomView: EnxBottomOptionView
    private lateinit var textView: TextView

    var isConnected = false

    /**
     * Any exception during construction is caught and shown as a short Toast, so the constructor
     * never throws, and views added before the failure stay in place.
     */
    init {
        try {
            val list = EnxSetting.getInstance(activity).enxRequiredEventOptionList
            val eventList = EnxSetting.getInstance(activity).enxRequiredEventList

            setBackgroundColor(ContextCompat.getColor(activity, R.color.lt_grey))
            var buttonList: MutableList<EnxButton> = ArrayList()

            playerView = StyledPlayerView(activity)
            playerFrame = FrameLayout(activity)
            val parentLayout = RelativeLayout(activity)
            // Holds the player frame and the bottom bar; it is added after textView, so it draws
            // above the waiting text.
            parentLayout.layoutParams =  LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )

            // Player view is 1/3 of the screen
            val playerParams = LayoutParams(
                Utils.getScreenWidth(activity),
                Utils.getScreenHeight(activity) / 3
            )
            playerParams.addRule(CENTER_IN_PARENT)

            playerFrame.id = View.generateViewId()
            playerFrame.layoutParams = playerParams
            // Hidden until startHlsPlayer receives a non-empty URL.
            playerFrame.visibility = GONE

            playerView.id = View.generateViewId()
            playerView.useController = false
            playerView.bringToFront()

            //Text view setup
            textView = TextView(activity)
            textView.text = "Please wait, getting you connected..."
            textView.setTextColor(ContextCompat.getColor(activity, R.color.black))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(com.intuit.sdp.R.dimen._8sdp))
            textView.setTypeface(ResourcesCompat.getFont(activity, R.font.barlow_regular))

            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            textView.gravity = Gravity.CENTER
            textView.layoutParams = layoutParams
            addView(textView)

            playerFrame.addView(playerView)

            parentLayout.addView(playerFrame)
            // Only GROUP_CHAT and DISCONNECT entries create buttons and other tags are skipped; a
            // repeated chat entry adds a second button, and chatButton keeps the last one.
            if (list.isNotEmpty()) {
                for (btn in EnxSetting.getInstance(activity).enxRequiredEventOptionList) {
                    when (btn.optionTag.tag) {
                        EnxSetting.EnxRequiredEventsOption.GROUP_CHAT.tag -> {
                            chatButton = EnxButton(activity, btn.optionTag.tag)
                            chatButton!!.setImage(
                                btn.eventImageNormal, btn.eventImageSelected
                            )
                            // This branch tags the button with the option tag object, while the
                            // other branches tag it with a string; onClick matches on target,
                            // not on this tag.
                            chatButton!!.setTag(btn.optionTag)
                            buttonList.add(chatButton!!)
                            chatButton!!.setOnClickListener(this)
                        }
                        EnxSetting.EnxRequiredEventsOption.DISCONNECT.tag -> {
                            disconnectButton = EnxButton(activity, btn.optionTag.tag)
                            disconnectButton!!.setImage(
                                btn.eventImageNormal, btn.eventImageSelected
                            )
                            disconnectButton!!.setTag(btn.optionTag)
                            buttonList.add(disconnectButton!!)
                            disconnectButton!!.setOnClickListener(this)
                        }
                    }
                }
            } else if (eventList.isNotEmpty()) {
                // Buttons in this branch use fixed drawables rather than images from the settings.
                for (eventBtn in EnxSetting.getInstance(activity).enxRequiredEventList) {
                    when (eventBtn.tag) {
                        EnxSetting.EnxRequiredEventsOption.GROUP_CHAT.tag -> {
                            chatButton = EnxButton(
                                activity, EnxSetting.EnxRequiredEventsOption.GROUP_CHAT.tag
                            )
                            chatButton?.setTag(EnxSetting.EnxRequiredEventsOption.GROUP_CHAT.tag.toString())
                            chatButton?.setImage(
                                R.drawable.group_chat, R.drawable.group_chat_noti
                            )
                            buttonList.add(chatButton!!)
                            chatButton?.setOnClickListener(this)
                        }
                        EnxSetting.EnxRequiredEventsOption.DISCONNECT.tag -> {
                            val disConBtn = EnxButton(
                                activity, EnxSetting.EnxRequiredEventsOption.DISCONNECT.tag
                            )
                            disConBtn.setTag(EnxSetting.EnxRequiredEventsOption.DISCONNECT.tag.toString())
                            disConBtn.setImage(R.drawable.end_call_new)
                            buttonList.add(disConBtn)
                            disConBtn.setOnClickListener(this)
                        }
                    }
                }
            } else {
                // Default bar with no configuration: chat first, then disconnect.
                chatButton = EnxButton(activity, EnxSetting.EnxRequiredEventsOption.GROUP_CHAT.tag)
                chatButton?.setTag(EnxSetting.EnxRequiredEventsOption.GROUP_CHAT.tag.toString())
                chatButton?.setImage(R.drawable.group_chat, R.drawable.group_chat_noti)
                chatButton?.setOnClickListener(this)
                val disConBtn = EnxButton(activity, EnxSetting.EnxRequiredEventsOption.DISCONNECT.tag)
                disConBtn.setTag(EnxSetting.EnxRequiredEventsOption.DISCONNECT.tag.toString())
                disConBtn.setImage(R.drawable.end_call_new)
                disConBtn.setOnClickListener(this)
                buttonList = if (EnxSetting.getInstance(activity).isAudioOnlyCall) {
                    mutableListOf(chatButton!!, disConBtn)
                } else {
                    mutableListOf(chatButton!!, disConBtn)
                }
            }
            // The bar is built with the viewer flag set to false.
            enxBottomView =  EnxBottomOptionView(activity, buttonList, Utils.getScreenWidth(activity), false)

            val bottomBarParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Pins the bar to the bottom center of parentLayout, below the centered player frame.
            bottomBarParams.addRule(ALIGN_PARENT_BOTTOM)
            bottomBarParams.addRule(CENTER_HORIZONTAL)
            enxBottomView.layoutParams = bottomBarParams

            parentLayout.addView(enxBottomView)
            addView(parentLayout)

        } catch (ex: Exception) {
            Toast.makeText(activity, "Error: " + ex.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * An empty URL stops playback and brings back the waiting text; a non-empty one swaps the
     * visibility, then releases any existing player before creating another, so only one player
     * exists at a time.
     */
    fun startHlsPlayer(url: String) {
        if(url.isNotEmpty()){
            textView.visibility = GONE
            playerFrame.visibility = VISIBLE
            stopAndReleasePlayer()
            setUpPlayer()
            addMediaItem(url)
        }else{
            stopAndReleasePlayer()
            textView.visibility = VISIBLE
            playerFrame.visibility = GONE
        }
    }

    /**
     * Sets the HLS playlist MIME type explicitly, so ExoPlayer treats the source as HLS whatever
     * the URL looks like; REPEAT_MODE_ONE replays the item when it ends.
     */
    private fun addMediaItem(mediaUrl: String) {

        // Build the media item.
        val mediaItem = MediaItem.Builder()
            .setUri(mediaUrl)
            .setMimeType(MimeTypes.APPLICATION_M3U8)
            .build()

        exoPlayer?.setMediaItem(mediaItem)
        exoPlayer?.prepare()
        exoPlayer?.repeatMode = Player.REPEAT_MODE_ONE
        exoPlayer?.play()
    }

    private fun setUpPlayer() {

        exoPlayer = SimpleExoPlayer.Builder(activity).build()
        val audioAttributes =
            AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build()
        // Passing false means the player does not manage audio focus itself.
        exoPlayer?.setAudioAttributes(audioAttributes, false)

        playerView.player = exoPlayer
        playerView.setShowNextButton(false)
        playerView.setShowPreviousButton(false)
        // SCALE_TO_FIT scales the video to the frame's size.
        exoPlayer?.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
    }

    /**
     * Can be called when no player exists, because the null-safe calls then do nothing; detaching
     * playerView stops it from holding a released player.
     */
    private fun stopAndReleasePlayer() {
        exoPlayer?.stop()
        exoPlayer?.release()
        playerView.player = null
        exoPlayer = null
    }

    /**
     * Releases the player before the view leaves the window, so playback does not continue off
     * screen.
     */
    override fun onDetachedFromWindow() {
        stopAndReleasePlayer()
        super.onDetachedFromWindow()
    }

    override fun onClick(view: View?) {
        // The cast holds because only the EnxButtons created in init register this listener.
        val enxButton = view as EnxButton
        if (enxButton.target
                .equals(EnxSetting.EnxRequiredEventsOption.DISCONNECT.tag)
        ) {
            // On disconnect, the player is released before the listener is told; clicks whose
            // target matches neither tag do nothing.
            stopAndReleasePlayer()
            listener.onPageBackClick("disconnect")
        } else if (enxButton.target
                .equals(EnxSetting.EnxRequiredEventsOption.GROUP_CHAT.tag)
        ) {
            listener.onPageBackClick("chat")
        }
    }
}
