/*
 * A bottom-end dialog that lists MoreModel entries in a vertical RecyclerView through
 * EnxMoreViewAdapter and passes clicks to the given listener. Its window is 80% of the screen
 * width in portrait and 50% otherwise, with height from Utils.getScreenHeight. The size is applied
 * in onStart and again in configurationChanged. The adapter receives the same moreList reference,
 * so updateList changes that list in place and then notifies the adapter.
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.adapter.EnxMoreViewAdapter
import com.beltetro.enxuikit_android.model.participant.more.MoreModel
import com.beltetro.enxuikit_android.utility.Utils

class EnxMoreView(private val listener: EnxMoreViewAdapter.EnxMoreViewAdapterListener, private val activity: Activity, private val moreList: MutableList<MoreModel>) : Dialog(activity, R.style.SheetDialog) {

    private lateinit var rvMore: RecyclerView
    private lateinit var adapter: EnxMoreViewAdapter

    /**
     * The adapter and RecyclerView exist only after this runs on the first show, so other methods
     * check or rely on that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_more)

        rvMore = findViewById(R.id.rvMore)
        adapter = EnxMoreViewAdapter(listener, activity, moreList)
        rvMore.adapter = adapter
        rvMore.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun onStart() {
        super.onStart()
        val window = window ?: return
        val displayMetrics = activity.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        // For example, a 1080-pixel-wide portrait screen gives 864 pixels, and a 2400-pixel-wide
        // landscape screen gives 1200.
        var dialogWidth = (screenWidth * 0.8).toInt()
        if (!Utils.isPortrait(activity)) {
            dialogWidth = (screenWidth * 0.5).toInt()
        }
        val dialogHeight = Utils.getScreenHeight(activity)
        window.setLayout(dialogWidth, dialogHeight)
        window.setGravity(Gravity.END or Gravity.BOTTOM)
        // A transparent window background lets the dialog layout draw its own shape instead of the
        // default dialog frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.DialogSlideAnimation)
    }

    fun configurationChanged(newConfig: Configuration) {
        try {
            val window = window
            if (window != null) {
                val displayMetrics = activity.resources.displayMetrics
                val screenWidth = displayMetrics.widthPixels
                var layoutWidth = (screenWidth * .8).toInt()
                if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    layoutWidth = (screenWidth * .5).toInt()
                }
                val r = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(r)
                val layoutHeight = Utils.getScreenHeight(activity)
                window.setLayout(layoutWidth, layoutHeight)
                // The adapter is rebound so that rows lay themselves out again at the new width.
                adapter.notifyDataSetChanged()
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    fun showDialog() {
        try {
            // Showing a dialog for a finishing or destroyed activity can throw, so the show is
            // skipped in that case.
            if (!activity.isFinishing && !activity.isDestroyed) {
                show()
                onStart()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun hideDialog() {
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * An empty list is ignored, so this method can never clear the dialog to zero rows.
     */
    fun updateList(newMoreList: List<MoreModel>) {
        try {
            // The list is changed on the UI thread because the adapter reads the same list
            // instance while drawing.
            activity.runOnUiThread {
                if (newMoreList.isNotEmpty()) {
                    this@EnxMoreView.moreList.clear()
                    this@EnxMoreView.moreList.addAll(newMoreList)
                    // Before the first onCreate there is no adapter yet; the list is still updated
                    // and is shown once the adapter is built.
                    if (::adapter.isInitialized) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
