/*
 * Builds a draggable overlay tile that renders the local camera stream and can carry a raise-hand
 * button. Construction attaches a player view to the stream and adds the button. It then creates a
 * GestureDetector, fed by the touch listener or by handleGesture, which moves the tile inside its
 * parent unless it was built full screen. updateViewSize, resize and resizeToFullScreen swap the
 * layout params on the main thread after a short delay, choosing the params class that matches the
 * parent's layout type. updateButton later sets the button's icon and visibility from moderator
 * state, selection and mode.
 */
package com.beltetro.enxuikit_android.utility

import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.beltetro.enxuikit_android.R
import enx_rtc_android.Controller.EnxPlayerView
import enx_rtc_android.Controller.EnxStream

class EnxLocalView(
        private val activity: Activity,
        private val stream: EnxStream,
        private val listener: EnxRaiseHandListener? = null,
        private var isModerator :Boolean = false,
        var mode :String = "",
        val isFullScreen :Boolean = false
) : FrameLayout(activity) {

    /**
     * Callbacks for the host; raiseHandClick fires when the raise-hand image is tapped.
     */
    interface EnxRaiseHandListener {
        fun raiseHandClick()
        fun fullScreenViewClick()
    }

    private lateinit var ivRaiseHand:ImageView

    /**
     * Assigned in init after setupView, so any touch that arrives later finds it set.
     */
    private var gestureDetector: GestureDetector

    init {
        // A failure while building the renderer or button is printed and swallowed, so
        // construction continues and the tile still exists.
        try {
            setupView()
        }catch (ex:Exception){
            ex.printStackTrace()
        }

        gestureDetector = GestureDetector(activity, DragGestureListener())

        // Returning false leaves the event unconsumed, so click handling on this view still runs
        // after the detector has seen it.
        setOnTouchListener { view, event ->
            gestureDetector.onTouchEvent(event)
            false
        }

    }

    private fun setupView() {
        val padding = Utils.convertDpToPx(activity, 4f)
        setPadding(padding, padding, padding, padding)

        setBackground(activity.getDrawable(R.drawable.drawable_local_view))
        isClickable = true
        isFocusable = true

        // Fill scaling crops the frame to cover the tile. The player is added first, so the button
        // added after it draws above it.
        val enxPlayerView = EnxPlayerView(activity, EnxPlayerView.ScalingType.SCALE_ASPECT_FILL, true)
        stream.attachRenderer(enxPlayerView)
        // Media-overlay Z order places this video surface above other media surfaces in the
        // window, such as a full-size video behind the tile.
        stream.mEnxPlayerView?.setZOrderMediaOverlay(true)
        // Add the rendered view
        addView(enxPlayerView)

        setupRaiseHandButton()

        // Apply front camera check
       if (EnxSetting.getInstance(activity).isFontCamera) {
           enxPlayerView.setMirror(true)
       } else {
          stream.switchCamera()
       }
    }

    private fun setupRaiseHandButton() {
        ivRaiseHand = ImageView(activity)
        // The icon is set only for a non-moderator in mode "lecture". Otherwise the image stays
        // empty but is still added, and updateButton decides its visibility later.
        if (!isModerator && mode == "lecture") {
           ivRaiseHand.setImageResource(R.drawable.raise_hand)
        }

        // A 50×40 dp box; the margin values are applied as raw pixels.
        val imageParams = LayoutParams(
                Utils.convertDpToPx(activity, 50f),
                Utils.convertDpToPx(activity, 40f)
        ).apply {
            setMargins(10, 10, 0, 40)
        }

       ivRaiseHand.layoutParams = imageParams

        // Without a listener the image is never added to the view, so taps have no handler.
        if (listener != null) {
            addView(ivRaiseHand)
            bringToFront()
            ivRaiseHand.setOnClickListener {
                listener.raiseHandClick()
            }
        }
    }



    /**
     * Lets a parent forward touch events, so drags work even when this view does not receive them
     * directly.
     */
    fun handleGesture(event: MotionEvent) {
        gestureDetector.onTouchEvent(event)
    }

    /**
     * Keeps the offset between the finger and the tile's origin from the down event, so the tile
     * moves without jumping under the finger.
     */
    private inner class DragGestureListener : GestureDetector.SimpleOnGestureListener() {

        private var lastX = 0f
        private var lastY = 0f
        private var dX = 0f
        private var dY = 0f

        override fun onDown(e: MotionEvent): Boolean {
            lastX = e.rawX
            lastY = e.rawY
            // Example: tile x is 100 and finger rawX is 150, so dX is -50; a later rawX of 200
            // puts the tile at 150. Returning true from onDown is needed for the detector to
            // deliver scroll events.
            dX = x - lastX
            dY = y - lastY
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!isFullScreen) {
                val newX = e2.rawX + dX
                val newY = e2.rawY + dY

                // Clamping to the range 0 to parent size minus tile size keeps the tile fully
                // inside the parent. For a 1080-wide parent and a 250-wide tile, x stays within
                // 0..830.
                val maxX = (parent as ViewGroup).width.toFloat() - width
                val maxY = (parent as ViewGroup).height.toFloat() - height

                x = newX.coerceIn(0f, maxX)
                y = newY.coerceIn(0f, maxY)

                // Raised so sibling views do not cover the tile while it is dragged.
                bringToFront()

            }
            return true
        }
    }


    fun resize(newWidth: Int, newHeight: Int) {
        try {
            // Deferred with post so the params are swapped on the UI thread. The clickable and
            // focusable flags are set at once, before the posted block runs.
            post {
                val parentView = (parent as? ViewGroup)

                // The params class matches the parent type so the parent accepts them; any other
                // parent gets FrameLayout params. Fresh params drop any earlier margins or layout
                // rules.
                layoutParams = when (parentView) {
                    is CoordinatorLayout -> CoordinatorLayout.LayoutParams(newWidth, newHeight)
                    is RelativeLayout -> RelativeLayout.LayoutParams(newWidth, newHeight)
                    is FrameLayout -> FrameLayout.LayoutParams(newWidth, newHeight)
                    else -> FrameLayout.LayoutParams(newWidth, newHeight) // Default fallback
                }

                requestLayout()
            }
            this.isClickable = true
            this.isFocusable = true
        }catch (ex:Exception){
            ex.printStackTrace()
        }

    }

    fun resizeToFullScreen() {
        try {
            post {
                val parentView = (parent as? ViewGroup)

                // The drag offsets are cleared first, so the full-size tile starts at the parent's
                // origin.
                x = 0f
                y = 0f

                layoutParams = when (parentView) {
                    is CoordinatorLayout -> CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    is RelativeLayout -> RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    is FrameLayout -> FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    else -> FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) // Fallback
                }

                requestLayout()
            }

            this.isClickable = true
            this.isFocusable = true
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * GONE also removes the tile from layout, not just from drawing; showLocalView restores
     * VISIBLE.
     */
    fun hideLocalView() {
        if (this.visibility == FrameLayout.VISIBLE) {
            this.visibility = FrameLayout.GONE
        }
    }

    fun showLocalView() {
        if (this.visibility != FrameLayout.VISIBLE) {
            this.visibility = FrameLayout.VISIBLE
        }
    }

    /**
     * Waits 50 ms on the main looper, then resize posts again, so the new size is applied two hops
     * later. Example: in landscape with the defaults, width becomes 400 and height 250.
     */
    fun updateViewSize(isFullScreen: Boolean, portraitWidth: Int = 250, portraitHeight: Int = 400) {
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            if (isFullScreen) {
                resizeToFullScreen()
            } else {
                val width = if (isLandscape()) portraitHeight else portraitWidth
                val height = if (isLandscape()) portraitWidth else portraitHeight
                resize(width, height)
            }
        }, 50)
    }

    /**
     * Compares display pixel dimensions, so a square display counts as portrait.
     */
    private fun isLandscape(): Boolean {
        val displayMetrics = activity.resources.displayMetrics
        return displayMetrics.widthPixels > displayMetrics.heightPixels
    }

    /**
     * Updates the visibility and image resource of the button based on provided conditions.
     * @param isModerator Boolean indicating if the user is a moderator.
     * @param isSelected Boolean indicating if the button is in a selected state.
     * @param mode String indicating mode (to show content related to mode).
     */
    fun updateButton(isModerator: Boolean, isSelected: Boolean, mode: String) {
        // Uses the arguments, not the constructor's isModerator and mode, which stay unchanged.
        // ivRaiseHand must have been created by setupView.
        if (!isModerator && mode == EnxConstants.LECTURE_MODE) {
            ivRaiseHand.visibility = VISIBLE
            ivRaiseHand.setImageResource(if (isSelected) R.drawable.hand_raised else R.drawable.raise_hand)
        } else {
            ivRaiseHand.visibility = GONE
        }
    }

}
