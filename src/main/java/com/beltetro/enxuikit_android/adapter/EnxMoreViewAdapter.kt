/*
 * Lists the entries of an options panel, each row showing an icon, a label and either a switch or
 * a tappable row. Icon and switch state follow each item's status. Every tap goes through the
 * holder's onClick to EnxMoreViewAdapterListener with the row's current layout position. setData
 * swaps the backing list.
 */
package com.beltetro.enxuikit_android.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.databinding.SubitemMoreBinding
import com.beltetro.enxuikit_android.model.participant.more.MoreModel

class EnxMoreViewAdapter(private val listener: EnxMoreViewAdapterListener, private val context: Context, private var moreList: List<MoreModel>) : RecyclerView.Adapter<EnxMoreViewAdapter.EnxMoreViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnxMoreViewHolder {

        val binding = SubitemMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EnxMoreViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EnxMoreViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return moreList.size
    }

    /**
     * Replaces the list reference; no change notice is sent here.
     */
    fun setData(moreList: List<MoreModel>) {

        this.moreList = moreList
    }

    inner class EnxMoreViewHolder(private val binding: SubitemMoreBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        fun bind(position: Int) {

            // status picks the icon: false shows res, true shows activeRes.
            binding.imageView.setImageResource(if (!moreList[position].status) moreList[position].res else moreList[position].activeRes)
            // Tints dark pink only when the item is active and its active icon is the lock
            // drawable; otherwise the tint is cleared so a recycled row drops an earlier one.
            if (moreList[position].status && moreList[position].activeRes == R.drawable.lock) {
                ImageViewCompat.setImageTintList(binding.imageView, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.dark_pink)))
            } else {
                ImageViewCompat.setImageTintList(binding.imageView, null)
            }
            binding.labelTV.text = moreList[position].name
            // Switch rows leave taps to the switch and make the row itself non-clickable; other
            // rows hide the switch and take taps on the whole row.
            if (moreList[position].isSwitch) {
                binding.llItem.isClickable = false
                binding.swich.visibility = View.VISIBLE
            } else {
                binding.swich.visibility = View.GONE
                binding.llItem.isClickable = true
                binding.llItem.setOnClickListener(this)
            }
            // Set on every bind so a recycled switch shows this item's status.
            binding.swich.isChecked = moreList[position].status
            binding.swich.setOnClickListener(this)

            // Hides the divider under the final row only; with 4 items, position 3 has no divider
            // while positions 0 to 2 keep it.
            if (position==moreList.size-1){
                binding.divider.visibility = View.GONE
            }else{
                binding.divider.visibility = View.VISIBLE
            }

        }

        override fun onClick(v: View?) {
            try {
                when (v?.id) {
                    R.id.swich -> {
                        // Reports the switch's checked state as read in its click handler, which
                        // is the state after the toggle.
                        listener.onItemClickListener(layoutPosition, (v as Switch).isChecked)
                    }
                    R.id.llItem -> {
                        // Taps on a plain row always report true as status.
                        listener.onItemClick(layoutPosition, true)
                    }
                    else -> {

                    }
                }

            } catch (ex: Exception) {
                // Any failure in the cast or the listener is printed and swallowed, so a tap does
                // not crash the list.
                ex.printStackTrace()
            }

        }
    }

    /**
     * onItemClickListener receives switch toggles with the new state; onItemClick receives taps on
     * plain rows.
     */
    interface EnxMoreViewAdapterListener {
        fun onItemClickListener(position: Int, status: Boolean)
        fun onItemClick(position: Int, status: Boolean)
    }
}
