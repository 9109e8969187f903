/*
 * Lists lobby entries from data, one LobbyDialogViewHolder per item, and hands each holder the
 * optional listener for allow or deny taps.
 */
package com.beltetro.enxuikit_android.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltetro.enxuikit_android.listener.LobbyItemClickListener
import com.beltetro.enxuikit_android.model.participant.LobbyModel

class LobbyDialogAdapter(
    private val data: ArrayList<LobbyModel>,
    private val requestItemClickListener: LobbyItemClickListener? = null
) :
    RecyclerView.Adapter<LobbyDialogViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LobbyDialogViewHolder {
        return LobbyDialogViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: LobbyDialogViewHolder, position: Int) {
        // A null listener is passed through as is, and the holder's taps then do nothing.
        return holder.bind(data[position], requestItemClickListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
