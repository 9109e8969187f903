/*
 * Stand-in for the meeting SDK's video renderer (enx_rtc_android.Controller): there is no video
 * here, so a stream renders as a plain dark tile; the scaling and mirror settings have nothing to
 * act on.
 */
package enx_rtc_android.Controller

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout

class EnxPlayerView(context: Context, scalingType: ScalingType, mirror: Boolean) :
    FrameLayout(context) {

    enum class ScalingType { SCALE_ASPECT_FILL }

    init {
        setBackgroundColor(Color.DKGRAY)
    }

    fun setMirror(mirror: Boolean) {}

    fun setZOrderMediaOverlay(overlay: Boolean) {}
}
