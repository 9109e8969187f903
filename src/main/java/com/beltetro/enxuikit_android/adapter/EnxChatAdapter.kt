/*
 * Renders a chat thread in a RecyclerView with two row layouts, one for messages the local user
 * sent and one for messages received from others, chosen per item from isReceived. Both holders
 * show message and timestamp, turn link messages blue and open them with a view intent on tap. Own
 * messages get a long-press popup whose edit choice goes to OptionListener and whose delete choice
 * goes to DownloadFileClickListener. Received rows show a download area when the message carries
 * jsondata and report taps on it to the same listener. chatList is the state every callback reads,
 * and setData swaps it.
 */
package com.beltetro.enxuikit_android.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.databinding.ChatParticipantViewBinding
import com.beltetro.enxuikit_android.databinding.ChatSelfViewBinding
import com.beltetro.enxuikit_android.model.participant.UserModel
import com.beltetro.enxuikit_android.model.participant.chat.PrivateChatModel

class EnxChatAdapter(
        private var listener: DownloadFileClickListener? = null,
        private var optionListener: OptionListener? = null,
        private var context: Activity,
        var chatList: List<PrivateChatModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var appUser: UserModel? = null

    companion object {
        const val TYPE_SELF_VIEW = 1
        const val TYPE_PARTICIPANT_VIEW = 2
    }

    /**
     * Maps isReceived false to the self layout and true to the participant layout;
     * onCreateViewHolder and onBindViewHolder both rely on this mapping to cast holders correctly.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!chatList[position].isReceived) {
            TYPE_SELF_VIEW
        } else {
            TYPE_PARTICIPANT_VIEW
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_SELF_VIEW) {
            val binding = ChatSelfViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            SelfViewHolder(binding)
        } else {
            val binding = ChatParticipantViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ParticipantViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Recomputes the type for this position so the cast matches the holder created for that
        // type.
        if (getItemViewType(position) == TYPE_SELF_VIEW) {
            (holder as SelfViewHolder).bind(position)
        } else {
            (holder as ParticipantViewHolder).bind(position)
        }
    }

    override fun getItemCount(): Int {
        return chatList.size
    }

    private inner class SelfViewHolder(val binding: ChatSelfViewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {

            binding.txtBodyMe.text = chatList[position].message
            if (chatList[position].isLink) {
                // Both branches set color and click listener because holders are reused; without
                // the else branch a recycled row could keep an earlier link's blue text and tap
                // handler.
                binding.txtBodyMe.setTextColor(context.getColor(android.R.color.holo_blue_dark))
                binding.txtBodyMe.setOnClickListener {
                    // The message text itself is parsed as the URI to open.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(chatList[position].message))
                    context.startActivity(intent)
                }
            } else {
                binding.txtBodyMe.setTextColor(context.getColor(android.R.color.black))
                binding.txtBodyMe.setOnClickListener(null)
            }

            binding.txtTimeMe.text = chatList[position].timestamp

            // Set long click listener for edit and delete
            binding.txtBodyMe.setOnLongClickListener { v: View? ->
                showPopupMenu(v!!, position, chatList[position])
                // Returning true consumes the long press, so the plain tap listener does not also
                // fire.
                true
            }
        }

    }


    /**
     * Builds a popup from chat_options_menu anchored on the pressed bubble, using the position and
     * model captured at bind time. Edit and delete return true to mark the item handled, and other
     * ids return false. If the matching listener is null, the choice does nothing.
     */
    private fun showPopupMenu(view: View, position: Int, chatModel: PrivateChatModel) {
        val popup = PopupMenu(view.context, view)
        popup.menuInflater.inflate(R.menu.chat_options_menu, popup.menu)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.action_edit -> {
                    optionListener?.onEditMsg(position, chatModel)
                    true
                }
                R.id.action_delete -> {
                    listener?.onDeleteMessage(position, chatModel)
                    true
                }
                else -> false
            }
        }
        popup.show()
    }


    private inner class ParticipantViewHolder(val binding: ChatParticipantViewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {


            binding.txtFrom.text = chatList[position].sender
            binding.txtBody.text = chatList[position].message
            binding.txtTime.text = chatList[position].timestamp

            if (chatList[position].isLink) {
                binding.txtBody.setTextColor(context.getColor(android.R.color.holo_blue_dark))
                binding.txtBody.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(chatList[position].message))
                    context.startActivity(intent)
                }
            } else {
                binding.txtBody.setTextColor(context.getColor(android.R.color.black))
                binding.txtBody.setOnClickListener(null)
            }

            // Shows the download area only when jsondata is present, setting both states for
            // reused rows.
            if (chatList[position].jsondata != null) {
                binding.LLDownload.visibility = View.VISIBLE
            } else {
                binding.LLDownload.visibility = View.GONE
            }

            binding.layoutReceive.setOnClickListener {
                // Uses layoutPosition, read at tap time, so the reported index follows the row's
                // current place in the layout rather than the position it was bound at.
                listener?.onClickFile(layoutPosition)
            }

        }

    }

    /**
     * Replaces the list reference without sending any change notice, and logs the new list under
     * the tag tst5.
     */
    fun setData(chatList: List<PrivateChatModel>) {
        this@EnxChatAdapter.chatList = chatList
        Log.i("tst5", chatList.toString())
    }

    interface OptionListener {
        fun onEditMsg(position: Int, chatModel: PrivateChatModel)
    }

    /**
     * Receives file taps from received rows and delete choices from the own-message popup menu.
     */
    interface DownloadFileClickListener {
        fun onClickFile(position: Int)
        fun onLongClick(position: Int)
        fun onEditMessage(position: Int, chatModel: PrivateChatModel)
        fun onDeleteMessage(position: Int, chatModel: PrivateChatModel)
    }


}
