/*
 * A full-screen panel that collects an RTMP endpoint and stream key, checks them, and hands a JSON
 * payload to EnxSetting before telling the listener to start the stream. The constructor builds
 * the child views once through setupViews. Later calls from configurationChanged only lay those
 * views out again for the new orientation. In landscape the screen is split: a dimmed view that
 * absorbs touches fills the start half and the form fills the end half; in portrait the form fills
 * everything. Closing the panel and starting a stream both go through listener.onPageBackClick,
 * told apart only by the label string passed.
 */
package com.beltetro.enxuikit_android.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.listener.EnxCurrentPageBackListener
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.Utils

import org.json.JSONObject

class EnxLiveStreamingView : RelativeLayout {

    /**
     * These views are assigned in setUpUi during construction; if setup throws, they stay
     * unassigned and reading them fails.
     */
    lateinit var etServerName: EditText
    lateinit var etRtmpUrl: EditText
    lateinit var etRtmpKey: EditText
    lateinit var tvStartStream: TextView
    lateinit var ivCancel: ImageView
    var isConnected: Boolean = false

    private val activity: Activity
    private val listener: EnxCurrentPageBackListener
    private lateinit var transparentHalfView: View
    private lateinit var contentView: View
    private var isInitialized = false

    /**
     * Any failure while building the views is turned into a short generic toast instead of being
     * thrown, so the object is still created even if it is only partly set up.
     */
    constructor(activity: Activity, listener: EnxCurrentPageBackListener) : super(activity) {
        this.activity = activity
        this.listener = listener
        try {
            setupViews(activity.resources.configuration.orientation)
        } catch (ex: Exception) {
            Toast.makeText(activity, activity.getString(R.string.enx_error_generic), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupViews(orientation: Int) {
        val displayMetrics = activity.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // The guard keeps rotations from adding the overlay and inflated layout a second time;
        // only the sizing below runs again on each call.
        if (!isInitialized) {
            layoutParams = when (parent) {
                is CoordinatorLayout -> CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
                is RelativeLayout -> RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                else -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            // Dimmed half that swallows touches while the panel is shown in landscape
            transparentHalfView = View(activity)
            transparentHalfView.setBackgroundColor(Color.parseColor("#55000000"))
            // Returning true consumes every touch, so taps on the dimmed half never reach views
            // behind the panel.
            transparentHalfView.setOnTouchListener { _, _ -> true }
            transparentHalfView.visibility = View.GONE
            addView(transparentHalfView)

            // The layout is inflated without a root, so its layout params come only from the
            // orientation branch below.
            contentView = inflate(activity, R.layout.live_streaming, null)
            addView(contentView)
            setUpUi(contentView)

            isInitialized = true
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Both halves use the raw pixel width, e.g. a 2400x1080 landscape screen gives a
            // 1200x1080 overlay at the start and a 1200x1080 form at the end.
            transparentHalfView.layoutParams = LayoutParams(screenWidth / 2, screenHeight).apply { addRule(ALIGN_PARENT_START) }
            transparentHalfView.visibility = View.VISIBLE
            contentView.layoutParams = LayoutParams(screenWidth / 2, screenHeight).apply { addRule(ALIGN_PARENT_END) }
        } else {
            transparentHalfView.visibility = View.GONE
            contentView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        transparentHalfView.requestLayout()
        contentView.requestLayout()
    }

    @SuppressLint("WrongConstant", "ClickableViewAccessibility")
    private fun setUpUi(view: View) {

        etServerName = view.findViewById(R.id.etServerName)
        etRtmpUrl = view.findViewById(R.id.etRtmpUrl)
        etRtmpKey = view.findViewById(R.id.etRtmpKey)
        tvStartStream = view.findViewById(R.id.tvStartStream)
        ivCancel = view.findViewById(R.id.ivCancel)

        // The "Live Stream" label tells the listener the page was closed without starting
        // anything.
        ivCancel.setOnClickListener { listener.onPageBackClick("Live Stream") }

        tvStartStream.setOnClickListener {
            // The keyboard is closed on every tap, whether or not validation then passes.
            hideKeyboard(activity)
            try {
                if (validation()) {
                    val liveStreamInfo = JSONObject()
                    val rtmpDetails = JSONObject()
                    rtmpDetails.put("rtmpUrl", "${etRtmpUrl.text}/${etRtmpKey.text}")
                    val urlDetails = JSONObject()
                    urlDetails.put("url", EnxSetting.getInstance(activity).urlDetails)
                    liveStreamInfo.put("rtmpDetails", rtmpDetails)
                    liveStreamInfo.put("urlDetails", urlDetails)
                    EnxSetting.getInstance(activity).liveStreamingInformation(liveStreamInfo)
                    // The start signal is sent only after the payload has been handed to
                    // EnxSetting.
                    listener.onPageBackClick("Start Live Stream")
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, which shows its own message, so the
     * user sees one problem at a time.
     */
    private fun validation(): Boolean {
        if (!Utils.checkValue(etRtmpUrl)) {
            Utils.showTextMessage(activity.getString(R.string.enx_error_enter_rtmp_endpoint), activity)
            return false
        }
        // The emptiness check repeats what checkValue already confirmed; the format test is what
        // can fail here.
        if (etRtmpUrl.text.toString().isNotEmpty() && !Utils.isCustomValidUrl(etRtmpUrl.text.toString())) {
            Utils.showTextMessage(activity.getString(R.string.enx_error_invalid_rtmp_url), activity)
            return false
        }
        if (!Utils.checkValue(etRtmpKey)) {
            Utils.showTextMessage(activity.getString(R.string.enx_error_enter_rtmp_key), activity)
            return false
        }
        return true
    }

    /**
     * The host must call this on rotation, because the half-width sizes are computed from the
     * display metrics at the time of the call.
     */
    fun configurationChanged(newConfig: Configuration) {
        setupViews(newConfig.orientation)
        requestLayout()
    }

    private fun setLayoutParamsBasedOnOrientation(orientation: Int = activity.resources.configuration.orientation) {
        val displayMetrics = activity.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

        layoutParams = when (parent) {
            is CoordinatorLayout -> CoordinatorLayout.LayoutParams(
                if (isLandscape) screenWidth / 2 else ViewGroup.LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).apply { if (isLandscape) gravity = Gravity.END }
            else -> RelativeLayout.LayoutParams(
                if (isLandscape) screenWidth / 2 else ViewGroup.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).apply { if (isLandscape) addRule(ALIGN_PARENT_END) }
        }
    }

    /**
     * Nothing happens when no view in the activity has focus, because there is no window token to
     * hide from.
     */
    private fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus
        view?.let {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
