/*
 * Shows the participant list inside a Material bottom sheet dialog rather than as an inline view.
 * The constructor builds a white vertical LinearLayout holding a RecyclerView with a
 * ParticipantListAdapter and installs it as the dialog content, and any exception there is only
 * printed. Callers then toggle visibility with showDialog and hideDialog and refresh the content
 * through updateList and setAppUser, which both reach the same adapter.
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.adapter.ParticipantListAdapter
import com.beltetro.enxuikit_android.model.participant.UserModel
import com.beltetro.enxuikit_android.utility.EnxButton
import com.google.android.material.bottomsheet.BottomSheetDialog

class EnxParticipantViewBottomSheet(private val listener: ParticipantListAdapter.ParticipantItemClickListener,
                                    private val activity: Activity,
                                    private var userList: List<UserModel>,
                                    private val enxButtonList: List<EnxButton>) : BottomSheetDialog(activity) {

    private lateinit var backButton: ImageView
    private lateinit var llLayout: LinearLayout
    private lateinit var linearLayout: LinearLayout
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Remains null if the init block fails before it is set, and the safe calls then make
     * updateList and setAppUser do nothing.
     */
    private var adapter: ParticipantListAdapter? = null
    var isConnected = false

    init {
        try {
            llLayout = LinearLayout(activity)
            llLayout.orientation = LinearLayout.VERTICAL
            llLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
            mRecyclerView = RecyclerView(activity)
            mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = ParticipantListAdapter(listener, activity, userList, enxButtonList)
            mRecyclerView.adapter = adapter
            val llp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mRecyclerView.layoutParams = llp
            llLayout.addView(mRecyclerView)
            val rlp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            llLayout.layoutParams = rlp
            setContentView(llLayout)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showDialog(){
        // Checking isShowing keeps repeated calls from re-showing a sheet that is already visible.
        if (!isShowing){
            show()
        }
    }
    fun hideDialog(){
        if (isShowing){
            // hide only makes the window invisible without dismissing it, so showDialog can bring
            // back the same dialog and its list.
            hide()
        }
    }
    fun updateList(userList: List<UserModel>) {
        try {
            this.userList = userList
            adapter?.setData(userList)
            // Refreshes all rows at once because no per-item change is reported.
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
    fun setAppUser(appUser : UserModel){
        adapter?.appUser = appUser
    }
}
