/*
 * Builds a settings panel from two sources: a sorted string-array resource shown as on/off rows in
 * a RecyclerView, and a grouped map shown in an ExpandableListView. Each toggle is saved through
 * Prefs, keyed by the row title or the child key, and saved values are read back when the view is
 * constructed. The panel fills the screen in portrait. In landscape it takes half the screen
 * width, aligned to the end edge, and the host must call configurationChanged on rotation to apply
 * that layout again. The back button clears isSettingConnected and closes the panel through Utils.
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.adapter.SettingAdapter
import com.beltetro.enxuikit_android.adapter.SettingExpandableListAdapter
import com.beltetro.enxuikit_android.model.participant.SettingExpandableListData
import com.beltetro.enxuikit_android.model.participant.SettingModel
import com.beltetro.enxuikit_android.utility.Prefs
import com.beltetro.enxuikit_android.utility.Utils

class EnxSettingView : RelativeLayout, SettingAdapter.SettingListener, SettingExpandableListAdapter.ExpandableListListener {

    private var recyclerView: RecyclerView? = null
    private var settingAdapter: SettingAdapter? = null
    /**
     * Rows in sorted order. The first onItemSelect indexes into this list by adapter position, so
     * it must keep the order the adapter was given.
     */
    private var data: List<SettingModel>? = null
    private lateinit var activity: Activity
    private lateinit var expandableListView: ExpandableListView
    private var expandableListAdapter: SettingExpandableListAdapter? = null
    private var expandableListTitle: List<String>? = null
    /**
     * Maps each group title to its child keys. The second onItemSelect checks incoming keys
     * against this map, so it must be filled before any child toggle arrives.
     */
    var expandableListDetail: HashMap<String, List<String>>? = null

    private lateinit var rlMain: RelativeLayout

    private lateinit var ivBack: ImageView
    /**
     * Cleared when the back button closes the panel; nothing in this class sets it to true.
     */
    var isSettingConnected: Boolean = false

    constructor(_activity: Activity) : super(_activity) {
        activity = _activity
        try {

            // The layout is inflated without a parent and then added here, so the later
            // findViewById calls search this view's own subtree.
            val view: View = inflate(_activity, R.layout.enx_setting_view, null)
            addView(view)
            ivBack = findViewById(R.id.ivBack)


            // Sorting fixes the index order, so the defaults go by alphabetical position, not
            // resource order. For example, titles C, A, B become A, B, C, and A and C default to
            // enabled.
            val temp: MutableList<String> = resources.getStringArray(R.array.settings).toMutableList()
            temp.sort()

            data = arrayListOf()
            for ((index, item) in temp.withIndex()) {
                val prefs = Prefs.with(activity)
                // A null Prefs instance counts as not stored, so the index-based default is used.
                val isStored = prefs?.hasKey(item) ?: false
                // Settings not stored yet default to enabled for the first and third entries
                val isStatus = if (isStored)
                    prefs?.getBoolean(item, false) ?: false
                else
                    index == 0 || index == 2

                // Saving the default on first run means later constructions find the key and read
                // it back instead of working it out again.
                if (!isStored) {
                    prefs?.save(item, isStatus)
                }

                (data as ArrayList<SettingModel>).add(SettingModel(item, isStatus))
            }
            recyclerView = findViewById(R.id.rvMoreItems)

            settingAdapter = SettingAdapter(_activity, data!!, this)
            rlMain = findViewById(R.id.roomSettingWindow)
            // Both branches set the same white background; only the size and alignment passed to
            // updateParentLayout differ.
            if (Utils.isPortrait(activity)) {
                rlMain.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                updateParentLayout(true)

            } else {

                rlMain.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                updateParentLayout(false)

            }

            recyclerView?.layoutManager = LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false)

            recyclerView?.adapter = settingAdapter

            expandableListView = findViewById(R.id.expandableListView)
            expandableListDetail = SettingExpandableListData.getData(_activity)
            // Group titles follow the map's key iteration order, and expandGroup(0) below opens
            // whichever group comes first in that order.
            expandableListTitle = ArrayList(expandableListDetail!!.keys)
            expandableListAdapter = SettingExpandableListAdapter(_activity, expandableListTitle as ArrayList<String>, expandableListDetail!!, this)
            expandableListView.setAdapter(expandableListAdapter)
            expandableListView.setOnGroupExpandListener { }
            expandableListView.setOnGroupCollapseListener { }
            expandableListView.setOnChildClickListener { _, _, _, _, _ -> false }
            expandableListView.expandGroup(0)
        } catch (ex: Exception) {
            // Any exception during setup is caught here and reported only through a generic toast.
            Toast.makeText(_activity, _activity.getString(R.string.enx_error_generic), Toast.LENGTH_SHORT).show()
        }
        ivBack.setOnClickListener {
            isSettingConnected = false
            Utils.closeDown(this, activity)
        }
    }

    /**
     * Sets rlMain's size for the given orientation. If Utils.getScreenWidth returns 1080, the
     * landscape width is 540 px and the panel is pinned to the end edge. In portrait the end rule
     * is removed so the panel fills its parent.
     */
    private fun updateParentLayout(isPortrait: Boolean) {
        val layoutParams: ViewGroup.LayoutParams = rlMain.getLayoutParams()
        if (isPortrait) {
            layoutParams.width = LayoutParams.MATCH_PARENT
            layoutParams.height = LayoutParams.MATCH_PARENT
            val params: LayoutParams = rlMain.getLayoutParams() as LayoutParams
            params.removeRule(ALIGN_PARENT_END)
            rlMain.layoutParams = params
        } else {
            layoutParams.width = Utils.getScreenWidth(activity) / 2
            layoutParams.height = LayoutParams.MATCH_PARENT
            val params: LayoutParams = rlMain.getLayoutParams() as LayoutParams
            params.addRule(ALIGN_PARENT_END, TRUE)
            rlMain.layoutParams = params
        }
        rlMain.layoutParams = layoutParams
    }

    /**
     * Called by SettingAdapter with a row position. The value is saved under that row's title, the
     * same key the constructor reads.
     */
    override fun onItemSelect(pos: Int, status: Boolean) {
        Prefs.with(activity)?.save(data!![pos].title, status)
    }

    /**
     * Applies the same sizing as updateParentLayout, chosen by the new orientation. Any other
     * orientation value leaves the size unchanged. Exceptions are printed and ignored.
     */
    fun configurationChanged(newConfig: Configuration) {
        try {
            val layoutParams = rlMain.layoutParams
            when (newConfig.orientation) {

                Configuration.ORIENTATION_PORTRAIT -> {
                    rlMain.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                    layoutParams.width = LayoutParams.MATCH_PARENT
                    layoutParams.height = LayoutParams.MATCH_PARENT
                    val params: LayoutParams = rlMain.layoutParams as LayoutParams
                    params.removeRule(ALIGN_PARENT_END)
                    rlMain.layoutParams = params
                }
                Configuration.ORIENTATION_LANDSCAPE -> {

                    rlMain.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                    layoutParams.width = Utils.getScreenWidth(activity) / 2
                    layoutParams.height = LayoutParams.MATCH_PARENT
                    val params: LayoutParams = rlMain.layoutParams as LayoutParams
                    params.addRule(ALIGN_PARENT_END, TRUE)
                    rlMain.layoutParams = params
                }
            }
            rlMain.layoutParams = layoutParams
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * parentKey must be non-null. The value is saved only when childKey matches one of parentKey's
     * children, ignoring case; unknown groups or children save nothing. It is stored under
     * childKey exactly as passed, so the caller's casing sets the key.
     */
    override fun onItemSelect(parentKey: String?, childKey: String?, status: Boolean) {
        if (expandableListDetail!!.containsKey(parentKey!!)) {
            val sdkItem: List<String>? = expandableListDetail!![parentKey]
            for (i in sdkItem!!.indices) {
                if (sdkItem[i].equals(childKey, true)) {
                    Prefs.with(activity)!!.save(childKey, status)
                }
            }
        }
    }

}
