/*
 * Keeps the video view's arrow icon in step with the participant bottom sheet, showing a down
 * arrow when expanded and an up arrow otherwise.
 */
package com.beltetro.enxuikit_android.view

import android.view.View

import com.beltetro.enxuikit_android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class EnxVideoViewBottomSheetCallback(
    private val shouldShowParticipantList: Boolean,
    private val videoView: EnxVideoView,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet:View, newState:Int) {
        // If the participant list is off, or the user is an audience member or a viewer, the icon
        // is never touched.
        if (shouldShowParticipantList && !videoView.isAudience && !videoView.isViewer) {
            when (newState) {
                // Hidden and collapsed both use the up arrow, so the arrow points the way the
                // sheet can next move.
                BottomSheetBehavior.STATE_HIDDEN -> videoView.upArrow
                    .setImageResource(R.mipmap.ic_up_arrow)
                BottomSheetBehavior.STATE_EXPANDED -> videoView.upArrow
                    .setImageResource(R.mipmap.ic_down_arrow)
                BottomSheetBehavior.STATE_COLLAPSED -> videoView.upArrow
                    .setImageResource(R.mipmap.ic_up_arrow)
                // States in motion or half-expanded leave the icon as it was.
                BottomSheetBehavior.STATE_DRAGGING -> {}
                BottomSheetBehavior.STATE_SETTLING -> {}
                BottomSheetBehavior.STATE_HALF_EXPANDED -> {}
            }
        }
    }

    /**
     * Only settled states drive the icon, so slide progress needs no handling.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {

    }
}
