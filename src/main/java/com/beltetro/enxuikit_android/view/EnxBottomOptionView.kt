/*
 * Lays out a list of buttons in one centered horizontal row, sized to fit the smaller screen
 * dimension. The constructor runs setupView, and updateIsViewer runs it again when the viewer flag
 * changes. Each run first clears the children and then rebuilds the row.
 */
package com.beltetro.enxuikit_android.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.beltetro.enxuikit_android.utility.EnxButton
import com.beltetro.enxuikit_android.utility.Utils
import kotlin.math.min

@SuppressLint("ViewConstructor")
class EnxBottomOptionView(
    private val activity: Activity,
    private val buttonList: List<EnxButton>,
    private var screenWidth: Int,
    isViewer: Boolean
) : LinearLayout(activity) {

    private var isViewerState = isViewer

    init {
        orientation = VERTICAL
        setupView()
    }

    private fun setupView() {
        try {
            // Clears existing children so that a rebuild does not stack a second row.
            removeAllViews()
            val dm = activity.resources.displayMetrics
            // Example: on a 1080×1920 px screen, minDim is 1080, which gives 1026 px and then 1006
            // px after padding; with 4 buttons, and 8dp converting to 16 px, the margins total 128
            // px, leaving 219 px per button, which is capped to 45dp.
            val minDim = min(dm.widthPixels, dm.heightPixels)
            var containerWidth = (minDim * 0.95f).toInt()
            val containerHeight = LayoutParams.WRAP_CONTENT
            val parentHorizontalPadding = 10 * 2
            containerWidth -= parentHorizontalPadding
            if (containerWidth < 0) containerWidth = 0
            val count = buttonList.size
            // With no buttons, the view stays empty and its layout params are not set.
            if (count == 0) return
            // Rows with more than five buttons use 4dp side margins instead of 8dp.
            val horizontalMarginPx: Int = if (count > 5) {
                Utils.convertDpToPx(activity, 4f)
            } else {
                Utils.convertDpToPx(activity, 8f)
            }
            val totalMargins = horizontalMarginPx * 2 * count
            val availableForButtons = containerWidth - totalMargins
            var buttonSize = availableForButtons / count
            // Keeps the size at least 1 px when the margins use up all the width.
            buttonSize = buttonSize.coerceAtLeast(1)
            val maxButtonPx = Utils.convertDpToPx(activity, 45f)
            if (buttonSize > maxButtonPx) buttonSize = maxButtonPx
            val containerParams = LayoutParams(containerWidth, containerHeight)
            containerParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER

            val topMarginPx = Utils.convertDpToPx(activity, 2f)
            val bottomMarginPx = Utils.convertDpToPx(activity, 14f)
            containerParams.setMargins(0, topMarginPx, 0, bottomMarginPx)
            // A rebuild keeps the params that its parent gave the bar when it was added.
            if (layoutParams == null) layoutParams = containerParams

            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            row.gravity = Gravity.CENTER
            val rowPaddingV = Utils.convertDpToPx(activity, 4f)
            // Row height is the button size plus 4dp of space above and below.
            val rowParams = LayoutParams(LayoutParams.MATCH_PARENT, buttonSize + (rowPaddingV * 2))
            row.layoutParams = rowParams
            for (button in buttonList) {
                val btnParams = LayoutParams(buttonSize, buttonSize)
                btnParams.setMargins(horizontalMarginPx, 0, horizontalMarginPx, 0)
                button.layoutParams = btnParams
                // A rebuild takes each button out of the row it was in before.
                (button.parent as? ViewGroup)?.removeView(button)
                row.addView(button)
            }

            addView(row)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds only when the value actually changes, and requestLayout makes the new layout take
     * effect.
     */
    fun updateIsViewer(newIsViewer: Boolean) {
        if (isViewerState != newIsViewer) {
            isViewerState = newIsViewer
            setupView()
            requestLayout()
        }
    }
}
