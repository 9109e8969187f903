/*
 * Shows a participant list in a RecyclerView that mixes section headers with participant rows, and
 * picks each row's layout from the isStaticHeader flag of its UserModel. Each participant row
 * walks enxButtonList and matches every button's target against the EnxSetting.PartcipantList
 * tags. From that it sets icons, view tags and visibility, based on roles and on whether the row
 * belongs to appUser. Taps come back to the holder, which reads the view's tag or id and forwards
 * the row's clientId to ParticipantItemClickListener. userList and appUser belong to the adapter
 * and are read by both holders at bind and click time, so appUser should be set before rows are
 * bound.
 */
package com.beltetro.enxuikit_android.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.model.participant.UserModel
import com.beltetro.enxuikit_android.utility.EnxButton
import com.beltetro.enxuikit_android.utility.EnxSetting

/**
 * listener receives every row action, context is used both to inflate layouts and to show the deny
 * toast, and enxButtonList decides which controls a participant row configures.
 */
class ParticipantListAdapter(private val listener: ParticipantItemClickListener,
                             private var context: Activity,
                             var userList: List<UserModel>,
                             private val enxButtonList: List<EnxButton>
                             ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values are returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, so they must stay distinct.
     */
    companion object {
        const val TYPE_STATIC_HEADER = 1
        const val TYPE_LIST_ITEM = 2
    }

    /**
     * Identifies the local user for the "(me)" label, the self-action routing and the moderator
     * checks. While it is null, no row counts as self, and every moderator check is false because
     * a null String compared with equals(..., true) only matches another null.
     */
    var appUser: UserModel? = null

    /**
     * A list entry flagged as a static header yields 1, and every other entry yields 2.
     */
    override fun getItemViewType(position: Int): Int {
        if (userList[position].isStaticHeader) {
            return TYPE_STATIC_HEADER
        }
        return TYPE_LIST_ITEM
    }

    interface ParticipantItemClickListener {
        fun muteSelfAudio()
        fun muteSelfVideo()
        fun selfDisconnect()
        fun onAudioClick(clientId: String)
        fun onVideoClick(clientId: String)
        fun onChatClick(clientId: String)
        fun onDisConnectClick(clientId: String)
        fun onAllowClick(clientId: String)
        fun onDenyClick(clientId: String)
        fun pinUnpinUser(clientId: String)
        fun spotLightUser(clientId: String)
        fun changeRole(clientId: String)
    }

    /**
     * Header entries get the section-header layout, and everything else gets the participant row
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_STATIC_HEADER) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.recycler_section_header, parent, false)
            return StaticHeaderViewHolder(view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.participant_list_item, parent, false)
        return ParticipantViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder having built the holder for the same view type at
        // this position.
        if (getItemViewType(position) == TYPE_STATIC_HEADER) {
            (holder as StaticHeaderViewHolder).bind(position)
        } else {
            (holder as ParticipantViewHolder).bind(position)
        }
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    /**
     * Only swaps the list reference, so the caller has to notify the adapter afterwards for the
     * rows to redraw.
     */
    fun setData(userList: List<UserModel>) {
        this.userList = userList
    }

    /**
     * The holder is its own click listener, so one onClick serves every control in the row and
     * tells them apart by tag or id.
     */
    private inner class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var userTV: TextView = itemView.findViewById(R.id.userTV)
        var notificationTextCount: TextView = itemView.findViewById(R.id.notificationTextCount)
        var notificationMessageCount: RelativeLayout = itemView.findViewById(R.id.notificationMessageCount)
        var audioIV: ImageView = itemView.findViewById(R.id.audioIV)
        var videoIV: ImageView = itemView.findViewById(R.id.videoIV)
        var chatIV: ImageView = itemView.findViewById(R.id.chatIV)
        var dropIV: ImageView = itemView.findViewById(R.id.dropUserIV)
        var ivChangeRole: ImageView = itemView.findViewById(R.id.ivSwitchRole)
        val allowIV: Button = itemView.findViewById(R.id.allowIV)
        val denyIV: Button = itemView.findViewById(R.id.denyIV)

        /**
         * A user waiting for admission gets only the allow and deny buttons. Any other user gets
         * each control listed in enxButtonList set up for their role.
         */
        fun bind(position: Int) {
            val user = userList[position]
            if (!user.isAwaitedUser) {
                if (appUser?.clientId.equals(user.clientId))
                    userTV.text = user.name + " (me)"
                else
                    userTV.text = user.name
                allowIV.visibility = View.GONE
                denyIV.visibility = View.GONE

                // Only controls whose target appears in enxButtonList are touched here. A control
                // with no matching button keeps the visibility left by the layout or by an earlier
                // bind of this recycled view.
                for (btn in enxButtonList) {
                    when (btn.target) {
                        EnxSetting.PartcipantList.AUDIO.tag -> {
                            // The role check ignores case, so "Viewer" also hides the control.
                            if (!user.role.equals("viewer", true)) {
                                audioIV.visibility = View.VISIBLE
                                // The tag is set to the button target because onClick identifies
                                // the tapped control by this value.
                                audioIV.tag = btn.target
                                // A value of -1 means no custom drawable, and both drawables are
                                // needed to show state. For example, a muted user gets selectedRes
                                // and an unmuted user gets unSelectedRes.
                                if (btn.getSelectedRes() != -1 && btn.getUnSelectedRes() != -1) {
                                    val res = if (userList[position].isAudioMuted)
                                        btn.getSelectedRes()
                                    else btn.getUnSelectedRes()
                                    res?.let { audioIV.setImageResource(it) }
                                }
                            } else
                                audioIV.visibility = View.GONE
                        }
                        EnxSetting.PartcipantList.VIDEO.tag -> {
                            if (!user.role.equals("viewer", true)) {
                                videoIV.visibility = View.VISIBLE
                                videoIV.tag = btn.target
                                if (btn.getSelectedRes() != -1 && btn.getUnSelectedRes() != -1) {
                                    val res = if (userList[position].isVideoMuted)
                                        btn.getSelectedRes()
                                    else btn.getUnSelectedRes()
                                    res?.let { videoIV.setImageResource(it) }
                                }
                            } else
                                videoIV.visibility = View.GONE
                        }
                        EnxSetting.PartcipantList.CHAT.tag -> {
                            if (!user.role.equals("viewer", true)) {
                                chatIV.visibility = View.VISIBLE
                                chatIV.tag = btn.target
                                if (btn.getUnSelectedRes() != -1) {
                                    val res = btn.getUnSelectedRes()
                                    res?.let { chatIV.setImageResource(it) }
                                } else
                                    chatIV.setImageResource(R.drawable.chat_icon)
                                // The chat control is hidden on the local user's own row, because
                                // a user does not chat with themselves.
                                chatIV.visibility = if (user.clientId.equals(appUser?.clientId, true))
                                    View.GONE
                                else
                                    View.VISIBLE
                                // chatCount is asserted non-null here. A count of 3 shows the
                                // badge with "3", and 0 hides the badge.
                                if (user.chatCount!! > 0) {
                                    notificationTextCount.text = user.chatCount.toString()
                                    notificationMessageCount.visibility = View.VISIBLE
                                } else
                                    notificationMessageCount.visibility = View.GONE
                            } else
                                chatIV.visibility = View.GONE
                        }
                        EnxSetting.PartcipantList.DISCONNECT.tag -> {
                            dropIV.tag = btn.target
                            if (btn.getUnSelectedRes() != -1) {
                                val res = btn.getUnSelectedRes()
                                res?.let { dropIV.setImageResource(it) }
                            }
                            when {
                                // A moderator sees the disconnect control on every row, and anyone
                                // else sees it only on their own row. INVISIBLE keeps the icon's
                                // space, so the row layout does not shift.
                                appUser?.role.equals("moderator", true) -> {
                                    dropIV.visibility = View.VISIBLE
                                }
                                user.clientId.equals(appUser?.clientId, true) -> {
                                    dropIV.visibility = View.VISIBLE
                                }
                                else -> {
                                    dropIV.visibility = View.INVISIBLE
                                }
                            }
                        }
                        EnxSetting.PartcipantList.SWITCH_ROLE.tag -> {
                            ivChangeRole.visibility = View.VISIBLE
                            ivChangeRole.tag = btn.target
                            if (btn.getSelectedRes() != -1 && btn.getUnSelectedRes() != -1) {
                                val res = if (userList[position].isPinned)
                                    btn.getSelectedRes()
                                else btn.getUnSelectedRes()
                                res?.let { ivChangeRole.setImageResource(it) }
                            }
                            // The control is visible only when the local user is a moderator and
                            // the row is someone else whose role is participant. For example, a
                            // moderator viewing a participant sees it, but viewing another
                            // moderator or a viewer hides it.
                            ivChangeRole.visibility = if (user.clientId.equals(appUser?.clientId, true)) {
                                View.GONE
                            } else if (appUser?.role.equals("moderator", true)) {
                                if (userList[position].role.equals("participant", true)) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            } else {
                                View.GONE
                            }
                        }
                    }
                }
            } else {
                userTV.text = user.name
                // Awaited rows hide the other controls with INVISIBLE rather than GONE, so they
                // keep the same layout spacing as admitted rows.
                allowIV.visibility = View.VISIBLE
                denyIV.visibility = View.VISIBLE
                audioIV.visibility = View.INVISIBLE
                videoIV.visibility = View.INVISIBLE
                dropIV.visibility = View.INVISIBLE
                ivChangeRole.visibility = View.INVISIBLE
                chatIV.visibility = View.INVISIBLE
                notificationMessageCount.visibility = View.GONE
            }
            // Listeners are attached on every bind. They read layoutPosition when tapped, so a
            // recycled holder always acts on the row it currently shows.
            audioIV.setOnClickListener(this)
            videoIV.setOnClickListener(this)
            chatIV.setOnClickListener(this)
            dropIV.setOnClickListener(this)
            allowIV.setOnClickListener(this)
            denyIV.setOnClickListener(this)
            ivChangeRole.setOnClickListener(this)
        }

        private fun configureButtonForParticipantList() {

        }

        /**
         * userList[layoutPosition] resolves the tapped row at click time. On another user's row,
         * audio and video taps go out only when the local user is a moderator, and otherwise
         * nothing happens. On the user's own row, they always go to the mute-self callbacks.
         */
        override fun onClick(v: View?) {
            if (v?.tag == EnxSetting.PartcipantList.AUDIO.tag) {
                if (userList[layoutPosition].clientId.equals(appUser?.clientId, true)) {
                    listener.muteSelfAudio()
                } else {
                    if (appUser?.role.equals("moderator", true)) {
                        listener.onAudioClick(userList[layoutPosition].clientId)
                    }
                }
            } else if (v?.tag == EnxSetting.PartcipantList.VIDEO.tag) {
                if (userList[layoutPosition].clientId.equals(appUser?.clientId, true)) {
                    listener.muteSelfVideo()
                } else {
                    if (appUser?.role.equals("moderator", true)) {
                        listener.onVideoClick(userList[layoutPosition].clientId)
                    }
                }
            } else if (v?.tag == EnxSetting.PartcipantList.CHAT.tag) {
                listener.onChatClick(userList[layoutPosition].clientId)
            } else if (v?.tag == EnxSetting.PartcipantList.DISCONNECT.tag) {
                // The role is not checked here, because bind already limits who can see the
                // disconnect control. Tapping it on the user's own row leaves the session, and on
                // any other row it disconnects that user.
                if (userList[layoutPosition].clientId.equals(appUser?.clientId, true)) {
                    listener.selfDisconnect()
                } else {
                    listener.onDisConnectClick(userList[layoutPosition].clientId)
                }
            } else if (v?.tag == EnxSetting.PartcipantList.SWITCH_ROLE.tag) {
                // The role change is forwarded without a role check, because bind shows this
                // control only to moderators.
                listener.changeRole(userList[layoutPosition].clientId)
            }
            // Allow and deny have no tag, so they are matched by view id after the tag checks.
            when (v?.id) {
                R.id.allowIV -> {
                    listener.onAllowClick(userList[layoutPosition].clientId)
                }
                R.id.denyIV -> {
                    // Deny shows a long toast before the deny is passed on to the listener.
                    Toast.makeText(context, "Deny", Toast.LENGTH_LONG).show()
                    listener.onDenyClick(userList[layoutPosition].clientId)
                }
            }

        }
    }

    /**
     * Header rows reuse the name field of their UserModel entry as the section title.
     */
    private inner class StaticHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var headerText: TextView = itemView.findViewById(R.id.list_item_section_text)
        fun bind(position: Int) {
            val user = userList[position]
            headerText.text = user.name
        }
    }

}
