/*
 * Stand-in for the meeting SDK's video renderer (enx_rtc_android.Controller): there is no video
 * here, so a stream renders as a plain dark tile that keeps the scaling and mirror settings the
 * kit gives it.
 */
package enx_rtc_android.Controller

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout

class EnxPlayerView(context: Context, val scalingType: ScalingType, mirror: Boolean) :
    FrameLayout(context) {

    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }

    var isMirror = mirror
        private set
    var isMediaOverlay = false
        private set

    init {
        setBackgroundColor(Color.DKGRAY)
    }

    fun setMirror(mirror: Boolean) {
        isMirror = mirror
    }

    fun setZOrderMediaOverlay(overlay: Boolean) {
        isMediaOverlay = overlay
    }
}
