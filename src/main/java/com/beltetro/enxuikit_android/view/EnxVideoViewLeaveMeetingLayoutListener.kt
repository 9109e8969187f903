/*
 * Sizes the leave-meeting bottom sheet once its layout is known, giving it full height and opening
 * it collapsed at half the window.
 */
package com.beltetro.enxuikit_android.view

import android.view.View
import android.view.ViewTreeObserver

import com.google.android.material.bottomsheet.BottomSheetBehavior

class EnxVideoViewLeaveMeetingLayoutListener(
    private val bottomSheet: View,
    private val videoView: EnxVideoView,
    private val behavior: BottomSheetBehavior<View>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregisters first, so later layout passes don't reset the peek height and collapse the
        // sheet again.
        bottomSheet.viewTreeObserver.removeOnGlobalLayoutListener(this)

        videoView.setupFullHeight(bottomSheet)

        // For example, a windowHeight of 1081 gives 540.5, which toInt truncates to a peek of 540.
        behavior.peekHeight = (videoView.windowHeight * 0.5).toInt()
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
