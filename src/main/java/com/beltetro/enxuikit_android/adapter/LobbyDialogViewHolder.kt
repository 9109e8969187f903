/*
 * Makes a data-bound row for one waiting lobby participant. It shows a notice built from the
 * client name and routes allow and deny taps to the listener with the row's position. bind must
 * run before any tap, because it stores the listener and attaches the click handlers.
 */
package com.beltetro.enxuikit_android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.databinding.LobbyDialogItemBinding
import com.beltetro.enxuikit_android.listener.LobbyItemClickListener
import com.beltetro.enxuikit_android.model.participant.LobbyModel

class LobbyDialogViewHolder constructor(private val binding: LobbyDialogItemBinding) : RecyclerView.ViewHolder(binding.root),
    View.OnClickListener {

    companion object {
        /**
         * The row is inflated with attachToRoot false, so RecyclerView attaches it itself.
         */
        fun create(parent: ViewGroup): LobbyDialogViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = DataBindingUtil.inflate<LobbyDialogItemBinding>(
                layoutInflater,
                R.layout.lobby_dialog_item,
                parent,
                false
            )
            return LobbyDialogViewHolder(binding)
        }
    }

    /**
     * This is replaced on every bind, so a recycled holder reports to the most recent adapter's
     * listener.
     */
    private var requestItemClickListener: LobbyItemClickListener? = null

    fun bind(
        lobbyModel: LobbyModel,
        requestItemClickListener: LobbyItemClickListener?
    ) {
        this.requestItemClickListener = requestItemClickListener
        binding.tvAllow.setOnClickListener(this)
        binding.tvDeny.setOnClickListener(this)
        // For clientName "Sam" the text reads "Sam has joined meeting. Please allow or deny the
        // entry."
        binding.requestTV.text =
            lobbyModel.clientName + " has joined meeting. Please allow or deny the entry."
    }

    private fun checkNullValue(value: String?): String {
        return value ?: ""
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvAllow -> {
                // bindingAdapterPosition is the row's position in the adapter's current data, and
                // the listener uses it to find the participant.
                requestItemClickListener?.onApproveAwaitUser(bindingAdapterPosition)
            }
            R.id.tvDeny -> {
                requestItemClickListener?.onDenyAwaitUser(bindingAdapterPosition)
            }
        }
    }

}
