/*
 * Lists the moderator's floor requests (FloorRequestList) as floor_request_item rows: a pending
 * request offers accept and reject, a granted floor offers revoke. Taps go to
 * FloorRequestListener with the row's request; setData swaps the list and redraws.
 */
package com.beltetro.enxuikit_android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beltetro.enxuikit_android.databinding.FloorRequestItemBinding
import com.beltetro.enxuikit_android.model.participant.webinar.FloorRequestList
import com.beltetro.enxuikit_android.model.participant.webinar.FloorRequestModel

class FloorRequestAdapter(private val listener: FloorRequestListener) :
    RecyclerView.Adapter<FloorRequestAdapter.FloorRequestViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private var requests = FloorRequestList(emptyList())

    fun setData(requests: FloorRequestList) {
        this.requests = requests
        // The whole list is replaced, so every row is rebound rather than changes being diffed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FloorRequestViewHolder(FloorRequestItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FloorRequestViewHolder, position: Int) = holder.bind(requests.list[position])

    override fun getItemCount() = requests.list.size

    /**
     * Inner, so bind can reach the adapter's listener.
     */
    inner class FloorRequestViewHolder(private val binding: FloorRequestItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are set again on every bind, so a recycled row reports the request it now
         * shows, not the one it showed before.
         */
        fun bind(request: FloorRequestModel) {
            binding.requestTV.text =
                if (request.isGranted) "${request.clientName} has the floor" else "${request.clientName} asks for the floor"
            // A pending request (isGranted false) shows accept and reject and hides revoke; a
            // granted one shows the reverse.
            val pending = if (request.isGranted) View.GONE else View.VISIBLE
            binding.acceptTV.visibility = pending
            binding.rejectTV.visibility = pending
            binding.revokeTV.visibility = if (request.isGranted) View.VISIBLE else View.GONE
            // All three buttons get listeners, but only the visible ones can be tapped.
            binding.acceptTV.setOnClickListener { listener.onAccept(request) }
            binding.rejectTV.setOnClickListener { listener.onReject(request) }
            binding.revokeTV.setOnClickListener { listener.onRevoke(request) }
        }
    }

    interface FloorRequestListener {
        fun onAccept(request: FloorRequestModel)
        fun onReject(request: FloorRequestModel)
        fun onRevoke(request: FloorRequestModel)
    }
}
