/*
 * A RelativeLayout that shows polls as questions with their answers in an ExpandableListView and
 * lets the user open a create-poll panel. On construction and on every configurationChanged call,
 * setupViews sizes itself and inflates the polling layout once. In landscape it places that layout
 * in the end half beside a dimmed, touch-blocking start half; in portrait the layout fills the
 * parent. Question and answer data come from ExpandableListDataItems.data, and pollUpdateData
 * reloads them in reversed key order into the PollingAdapter. The view is also the EnxPollListener
 * for the adapter and the create-poll view, forwarding their events to the outer listener.
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.adapter.PollingAdapter
import com.beltetro.enxuikit_android.listener.EnxPollListener
import com.beltetro.enxuikit_android.model.participant.ExpandableListDataItems
import com.beltetro.enxuikit_android.model.participant.polling.AnswerModel
import com.beltetro.enxuikit_android.model.participant.polling.QuestionModel
import com.beltetro.enxuikit_android.utility.Utils
import org.json.JSONObject

/**
 * Passes itself as the EnxPollListener to PollingAdapter and EnxCreatePollView, so their events
 * come back through onPollEvent here before reaching listener.
 */
class EnxPollingView(
    private val activity: Activity,
    private val listener: EnxPollListener
) : RelativeLayout(activity), EnxPollListener {

    private lateinit var expandableListView: ExpandableListView
    private lateinit var expandableListAdapter: PollingAdapter
    private lateinit var expandableTitleList: List<QuestionModel>
    /**
     * Maps each question to its answers. expandableTitleList is built from this map's keys, so
     * both must be replaced together to keep the groups matching the map.
     */
    private lateinit var expandableDetailList: HashMap<QuestionModel, List<AnswerModel>>
    private lateinit var rvPreviousQues: RecyclerView
    private lateinit var enxCreatePollingView: EnxCreatePollView
    /**
     * Not read anywhere in this class; callers set it.
     */
    var isConnected: Boolean = false
    private lateinit var ivAdd: ImageView
    private lateinit var tvNoData: TextView
    private lateinit var rlPollingView: RelativeLayout
    /**
     * Position of the single expanded group, or -1 when none is expanded. The expand and collapse
     * listeners set in setupViews keep it current.
     */
    var lastExpandedGroupPosition: Int = -1
    /**
     * Exists only in landscape and is removed again on a switch to portrait, so a null value means
     * the portrait layout is in use.
     */
    private var transparentHalfView: View? = null
    /**
     * Inflated once and then reused; later orientation changes only resize it, so setupUi binds
     * the child views a single time.
     */
    private var contentView: View? = null

    /**
     * Any failure in the first layout pass shows a generic toast instead of propagating out of the
     * constructor.
     */
    init {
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
        // During construction parent is normally still null, so the plain ViewGroup params are
        // chosen. On later calls from configurationChanged, the actual parent type selects the
        // matching subclass.
        val correctLayoutParams: ViewGroup.LayoutParams = when (parent) {
            is CoordinatorLayout -> CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            is RelativeLayout -> RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            else -> ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val currentParams = layoutParams
        // Reassigns only when there are no params yet or the size differs, which avoids an extra
        // layout request when the params already match.
        if (currentParams == null || currentParams.width != correctLayoutParams.width || currentParams.height != correctLayoutParams.height) {
            layoutParams = correctLayoutParams
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: dimmed touch-blocking half on the start side, poll content on the end side
            if (transparentHalfView == null) {
                val view = View(activity)
                // Each half gets half the current screen width; for example, a 2400 px wide screen
                // gives 1200 px to the dim view and 1200 px to the content.
                val params = LayoutParams(screenWidth / 2, screenHeight)
                params.addRule(RelativeLayout.ALIGN_PARENT_START)
                view.layoutParams = params
                view.setBackgroundColor(Color.parseColor("#55000000"))
                // Returning true consumes every touch, so taps on the dimmed half never reach
                // views behind it.
                view.setOnTouchListener { _, _ -> true }
                transparentHalfView = view
                // Index 0 draws the dim view beneath any children added later, including the
                // content view.
                addView(view, 0)
            } else {
                val params = (transparentHalfView?.layoutParams as? LayoutParams)
                if (params != null) {
                    params.width = screenWidth / 2
                    params.height = screenHeight
                    transparentHalfView?.layoutParams = params
                }
            }
            if (contentView == null) {
                val view = inflate(activity, R.layout.enx_polling_view, null)
                val params = LayoutParams(screenWidth / 2, screenHeight)
                params.addRule(RelativeLayout.ALIGN_PARENT_END)
                view.layoutParams = params
                contentView = view
                addView(view)
                setupUi(view)
            } else {
                val params = (contentView?.layoutParams as? LayoutParams)
                if (params != null) {
                    params.width = screenWidth / 2
                    params.height = screenHeight
                    params.addRule(RelativeLayout.ALIGN_PARENT_END)
                    contentView?.layoutParams = params
                }
            }
        } else {
            if (transparentHalfView != null) {
                removeView(transparentHalfView)
                transparentHalfView = null
            }
            if (contentView == null) {
                val view = inflate(activity, R.layout.enx_polling_view, null)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                contentView = view
                addView(view)
                setupUi(view)
            } else {
                val params = contentView?.layoutParams
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    contentView?.layoutParams = params
                }
            }
        }

        // Reads the shared data only when nothing is loaded yet, so a rotation keeps the list
        // already shown. Unlike pollUpdateData, this uses the map's key order without reversing
        // it.
        if (!::expandableDetailList.isInitialized || expandableDetailList.isEmpty()) {
            expandableDetailList = ExpandableListDataItems.data
            expandableTitleList = ArrayList(expandableDetailList.keys)
        }

        // A fresh adapter is built on every setupViews call, which includes every orientation
        // change.
        val adapter = PollingAdapter(activity, expandableTitleList, expandableDetailList, this)
        expandableListView.setAdapter(adapter)
        expandableListAdapter = adapter
        if (expandableTitleList.isNotEmpty()) {
            expandableListView.expandGroup(0)
        }
        // Keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener { groupPosition ->
            if (lastExpandedGroupPosition != -1 && groupPosition != lastExpandedGroupPosition) {
                expandableListView.collapseGroup(lastExpandedGroupPosition)
            }
            lastExpandedGroupPosition = groupPosition
        }
        // Fires on every collapse, including the one triggered by the expand listener, so the
        // field drops to -1 before the newly expanded group is recorded.
        expandableListView.setOnGroupCollapseListener {
            lastExpandedGroupPosition = -1
        }
        updateView()
    }

    private fun updateView() {
        // With no questions, the list is hidden and the empty-state text is shown instead.
        if (expandableTitleList.isEmpty()) {
            expandableListView.visibility = GONE
            tvNoData.visibility = VISIBLE
        } else {
            expandableListView.visibility = VISIBLE
            tvNoData.visibility = GONE
        }
    }

    private fun setupUi(view: View) {
        rlPollingView = view.findViewById(R.id.pollWindow)
        ivAdd = view.findViewById(R.id.ivAdd)
        tvNoData = view.findViewById(R.id.tvNoData)
        expandableListView = view.findViewById(R.id.pollingList)
        rvPreviousQues = view.findViewById(R.id.rvPreviousQues)
        // Each tap builds a new EnxCreatePollView and replaces the previous reference, so the
        // panel always starts empty.
        ivAdd.setOnClickListener {
            try {
                activity.runOnUiThread {
                    enxCreatePollingView = EnxCreatePollView(activity, this)
                    if (enxCreatePollingView.parent == null) {
                        addView(enxCreatePollingView)
                    } else {
                        val rl = enxCreatePollingView.parent as RelativeLayout
                        rl.removeView(enxCreatePollingView)
                        addView(enxCreatePollingView)
                    }
                    // isConnected marks the create panel as open. onBackPressed and the
                    // "create-poll" event read this flag and clear it when they close the panel.
                    enxCreatePollingView.isConnected = true
                    Utils.openUp(enxCreatePollingView, activity)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun closeCreatePollView() {
        try {
            activity.runOnUiThread {
                if (enxCreatePollingView.parent != null) {
                    val rl = enxCreatePollingView.parent as RelativeLayout
                    rl.removeView(enxCreatePollingView)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun updateParentLayout(isPortrait: Boolean) {
        val layoutParams = rlPollingView.layoutParams
        if (isPortrait) {
            layoutParams.width = LayoutParams.MATCH_PARENT
            layoutParams.height = LayoutParams.MATCH_PARENT
            val params = rlPollingView.layoutParams as RelativeLayout.LayoutParams
            params.removeRule(RelativeLayout.ALIGN_PARENT_END)
            rlPollingView.layoutParams = params
        } else {
            layoutParams.width = Utils.getScreenWidth(activity) / 2
            layoutParams.height = LayoutParams.MATCH_PARENT
            val params = rlPollingView.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
            rlPollingView.layoutParams = params
        }
        rlPollingView.layoutParams = layoutParams
    }

    /**
     * Forwards the change to the create panel first, if one was ever built, and then re-lays out
     * this view for the new orientation.
     */
    fun configurationChanged(newConfig: Configuration) {
        try {
            if (::enxCreatePollingView.isInitialized) {
                enxCreatePollingView.configurationChanged(newConfig)
            }
            setupViews(newConfig.orientation)
            requestLayout()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns true when the back press was used to close an open create panel, so the caller
     * should not handle it further; otherwise returns false and leaves the panel alone.
     */
    fun onBackPressed(): Boolean {
        if (::enxCreatePollingView.isInitialized && enxCreatePollingView.isConnected) {
            enxCreatePollingView.isConnected = false
            Utils.closeDown(enxCreatePollingView, activity)
            return true
        } else {
            return false
        }
    }

    /**
     * Only these five event names are forwarded; any other name is dropped. "publish_poll" also
     * passes publishToModerators, "poll_extend", "re_poll" and "stop_poll" pass pollConst, and
     * "create-poll" passes only the poll data.
     */
    override fun onPollEvent(eventName: String, pollData: JSONObject, pollConst: String?, publishToModerators: Boolean) {
        when (eventName) {
            "publish_poll" -> listener.onPollEvent("publish_poll", pollData, pollConst, publishToModerators)
            "poll_extend" -> listener.onPollEvent("poll_extend", pollData, pollConst)
            "create-poll" -> {
                listener.onPollEvent("create-poll", pollData)
                // Clears the open flag before animating the panel out, so a later back press is
                // not consumed by a panel that is already closing.
                enxCreatePollingView.isConnected = false
                Utils.closeDown(enxCreatePollingView, activity)
            }
            "re_poll" -> listener.onPollEvent("re_poll", pollData, pollConst)
            "stop_poll" -> listener.onPollEvent("stop_poll", pollData, pollConst)
        }
    }

    fun pollUpdateData() {
        try {
            expandableDetailList = ExpandableListDataItems.data
            // Reverses the map's key order, so the last key becomes group 0, which is the group
            // updateDataAndExpandLast expands.
            expandableTitleList = ArrayList(expandableDetailList.keys).asReversed()
            expandableListAdapter.updateData(expandableTitleList, expandableDetailList)
            updateView()
            updateDataAndExpandLast()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateDataAndExpandLast() {
        expandableTitleList = ArrayList(expandableDetailList.keys).asReversed()
        expandableListAdapter.notifyDataSetChanged()
        // Expands group 0 and scrolls to it, so the first entry of the reversed list is visible
        // after each refresh. With an empty list nothing is expanded, and updateView has already
        // shown the empty-state text.
        if (expandableTitleList.isNotEmpty()) {
            expandableListView.expandGroup(0)
            expandableListView.smoothScrollToPosition(0)
        }
    }
}
