/*
 * Builds a full-size vertical panel that lists participants in a RecyclerView backed by a
 * ParticipantListAdapter. The constructor wires the list once. Afterwards, callers push new data
 * through updateList and set the app user through setAppUser, and both forward to the same adapter
 * instance. A back-arrow image is also prepared with a click handler that clears isConnected and
 * passes this view to Utils.closeRTL.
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
import com.beltetro.enxuikit_android.utility.Utils

class EnxParticipantView(private val listener: ParticipantListAdapter.ParticipantItemClickListener,
                         private val activity: Activity,
                         private var userList: List<UserModel>,
                         private val enxButtonList: List<EnxButton>) : LinearLayout(activity) {

    private lateinit var backButton: ImageView

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Stays null if the init block throws before it is assigned, and the safe calls in updateList
     * and setAppUser then make both methods do nothing.
     */
    private var adapter: ParticipantListAdapter? = null
    /**
     * Public flag, and the only write in this class is the back button clearing it to false.
     */
    var isConnected = false

    init {
        try {
            this.orientation = VERTICAL
            this.setBackgroundColor(ContextCompat.getColor(activity, R.color.lighter_grey))
            backButton = ImageView(activity)
            backButton.setImageResource(R.drawable.ic_arrow_back)
            // Sizes are given in dp and converted for the device density, so the arrow is 40 by 30
            // dp with 10 dp left and top margins and a 40 dp bottom margin.
            val llp_image = LinearLayout.LayoutParams(Utils.convertDpToPx(activity, 40F),
                Utils.convertDpToPx(activity, 30F))
            llp_image.setMargins(Utils.convertDpToPx(activity, 10F), Utils.convertDpToPx(activity, 10F),
                0, Utils.convertDpToPx(activity, 40F))
            backButton.layoutParams = llp_image

            mRecyclerView = RecyclerView(activity)
            mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = ParticipantListAdapter(listener, activity, userList, enxButtonList)

            mRecyclerView.adapter = adapter

            val llp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mRecyclerView.layoutParams = llp

            addView(mRecyclerView)
            val rlp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            layoutParams = rlp
            backButton.setOnClickListener {
                isConnected = false
                Utils.closeRTL(this, activity)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun updateList(userList: List<UserModel>) {
        try {
            this.userList = userList
            adapter?.setData(userList)
            // Rebinds every row, since no per-item change is reported.
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
    fun setAppUser(appUser : UserModel){
        adapter?.appUser = appUser
    }

}
