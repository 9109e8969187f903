/*
 * Shows an editable list of poll options, one EditText per EditModel held in etList. Each row
 * writes what the user types straight back into that shared list, so the list always holds the
 * current text. Tapping a row's remove icon only reports the row's adapter position to the
 * RemoveItemClickListener. The adapter never changes the list itself, so whoever handles that
 * callback does the removing and notifying.
 */
package com.beltetro.enxuikit_android.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.model.participant.polling.EditModel

/**
 * etList is the same list the caller holds, and the text watchers change its items in place.
 */
class EnxOptionAdapter(
    private val etList: ArrayList<EditModel>,
    private val removeItemClickListener: RemoveItemClickListener,
) :
    RecyclerView.Adapter<EnxOptionAdapter.OptionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.options_item, parent, false)
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(etList[position])
    }

    override fun getItemCount(): Int {
        return etList.size
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val etOption: EditText = itemView.findViewById(R.id.etOption)
        private val ivRemove: ImageView = itemView.findViewById(R.id.ivRemove)

        init {
            // The watcher is added once here, when the holder is created, and not in bind, so
            // recycled holders never pile up watchers.
            ivRemove.setOnClickListener(this)
            // Keep the model in sync with what the user types
            etOption.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    // The position is read on each change, because a recycled holder can serve
                    // different rows over time.
                    val position = bindingAdapterPosition
                    // NO_POSITION means the row is not bound or is being removed; writing then
                    // could touch the wrong index or go out of range.
                    if (position != RecyclerView.NO_POSITION) {
                        etList[position].editTextValue = etOption.text.toString()
                    }
                }

                override fun afterTextChanged(editable: Editable) {
                }
            })
        }

        fun bind(editModel: EditModel) {
            etOption.hint = editModel.editTextHint
            // setText fires the watcher, which copies the same value back into the model; binding
            // "Blue" at index 2 stores "Blue" in etList[2] again.
            etOption.setText(editModel.editTextValue)
            val position = bindingAdapterPosition
            // The first two options cannot be removed
            ivRemove.visibility = if (position > 1) View.VISIBLE else View.GONE
        }

        override fun onClick(v: View) {
            val position = bindingAdapterPosition
            // This guards against a tap that lands while the row is detached or mid-removal.
            if (position == RecyclerView.NO_POSITION) return
            when (v.id) {
                R.id.ivRemove -> {
                    removeItemClickListener.onRemoveItemClick(position)
                }
            }
        }

    }

    interface RemoveItemClickListener {
        fun onRemoveItemClick(position: Int)
    }

}
