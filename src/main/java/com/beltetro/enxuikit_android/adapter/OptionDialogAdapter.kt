/*
 * Shows poll answers as radio buttons, one per OptionModel in etList. The adapter remembers the
 * checked row in selectedPosition and, on each bind, checks only that row. When a button becomes
 * checked, it records that row and passes the matching OptionModel to the optional
 * ItemClickListener.
 */
package com.beltetro.enxuikit_android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.model.participant.polling.OptionModel

class OptionDialogAdapter(private val etList: ArrayList<OptionModel>) :
    RecyclerView.Adapter<OptionDialogAdapter.OptionDialogViewHolder>() {

    /**
     * -1 means nothing is selected yet, so every row binds unchecked until the user picks one.
     */
    private var selectedPosition: Int = -1
    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionDialogViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.option_dialog_item, parent, false)
        return OptionDialogViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionDialogViewHolder, position: Int) {
        holder.rbAnswer.text = etList[position].optionValue
        // The checked state comes from selectedPosition, not from the recycled view, so a reused
        // button never shows a stale check; the old listener is detached first so setting it
        // reports nothing.
        holder.rbAnswer.setOnCheckedChangeListener(null)
        holder.rbAnswer.isChecked = position == selectedPosition
        // A new listener replaces the old one on each bind, so the lambda always uses this
        // holder's current position.
        holder.rbAnswer.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Only a check, never an uncheck, is handled; with position 3 checked,
                // selectedPosition becomes 3 and etList[3] is sent to the listener.
                val checkedPosition = holder.bindingAdapterPosition
                if (checkedPosition != RecyclerView.NO_POSITION) {
                    selectedPosition = checkedPosition
                    if (itemClickListener != null) {
                        itemClickListener!!.onItemClick(etList[checkedPosition])
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return etList.size
    }

    inner class OptionDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rbAnswer: RadioButton = itemView.findViewById(R.id.answerRadioButton)
    }

    interface ItemClickListener {
        fun onItemClick(option: OptionModel)
    }
}
