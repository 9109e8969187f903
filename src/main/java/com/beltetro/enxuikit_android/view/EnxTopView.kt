/*
 * Lays out a horizontal row of EnxButton views, meant to sit at the top center of a RelativeLayout
 * parent. The init block sets padding, the top-bar colour from EnxSetting and the RelativeLayout
 * parameters, and only then adds the buttons through addButtons. Every button gets a fixed 40 by
 * 40 dp size, and buttons are added in list order.
 */
package com.beltetro.enxuikit_android.view

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.beltetro.enxuikit_android.utility.EnxButton
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.Utils

/**
 * View
 * <p>
 * Displays the top bar containing all the top buttons
 */
@SuppressLint("ViewConstructor")
class EnxTopView(private val activity: Activity, private val buttonList: List<EnxButton>) :
    LinearLayout(activity) {

    /**
     * add buttons
     *
     * @param activity
     * @param buttonList
     */
    private fun addButtons(activity: Activity, buttonList: List<EnxButton>) {
        try {
            for (button in buttonList) {
                val widthOfButton = Utils.convertDpToPx(activity, 40f)
                val heightOfButton = Utils.convertDpToPx(activity, 40f)

                // Each button gets its own new LayoutParams instance, which replaces any params it
                // already had.
                val llp = LayoutParams(widthOfButton, heightOfButton)
                button.layoutParams = llp
                // addView throws if a button already has a parent. The catch then ends the loop,
                // so the buttons after it are not added.
                this.addView(button)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    init {

        try {

            setPadding(
                Utils.convertDpToPx(activity, 10f),
                Utils.convertDpToPx(activity, 15f),
                Utils.convertDpToPx(activity, 10f),
                Utils.convertDpToPx(activity, 15f)
            )
            orientation = HORIZONTAL

            background = Utils.customBackground(
                activity, EnxSetting.getInstance(activity).colorTopBar
            )


            // These params take effect only when the bar's parent is a RelativeLayout. The 15 dp
            // top margin adds to the 15 dp top padding set above.
            val rlp =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    setMargins(
                        Utils.convertDpToPx(activity, 10f),
                        Utils.convertDpToPx(activity, 15f),
                        Utils.convertDpToPx(activity, 10f),
                        0
                    )
                }

            layoutParams = rlp
            bringToFront()
            addButtons(activity, buttonList)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


}
