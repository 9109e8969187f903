/*
 * Backs a RecyclerView of answers: the list held in qnaList is filled through listData, add,
 * addAll or setData. Each row is inflated from answer_list_item and shows the answerer's name, the
 * answer text and a one-letter initial. add reports a single insertion at the end, while setData
 * refills the same list and redraws every row.
 */
package com.beltetro.enxuikit_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.model.participant.qna.Answer

class AnswerListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Single source for item count, binding and getItem; every mutator and the listData property
     * read or replace it.
     */
    private var qnaList : MutableList<Answer> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.answer_list_item, parent, false)
        return QAHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as QAHolder).apply {
            val  data = qnaList[position]
            tvName.text = data.username
            tvAns.text = data.answer
            // Uses the first character of the username as the initial, so the username must be
            // non-empty here.
            tvFName.text = data.username.substring(0,1)
        }
    }

    override fun getItemCount(): Int {
        return qnaList.size
    }

    override fun getItemViewType(position: Int): Int {
        return qnaList.size
    }

    inner class QAHolder(itemView: View) : RecyclerView.ViewHolder(itemView),  View.OnClickListener {
 val tvName: TextView
 val tvAns: TextView
 val tvFName: TextView

        init {
            tvName = itemView.findViewById(R.id.tvName)
            tvAns = itemView.findViewById(R.id.tvAns)
            tvFName = itemView.findViewById(R.id.tvFName)

            itemView.setOnClickListener(this)

        }
        override fun onClick(view: View) {
        }


    }




    var listData: List<Answer>
        get() = qnaList
        set(listData) {
            // Stores a mutable copy, so later add calls never change the caller's list.
            this.qnaList = listData.toMutableList()
        }



    fun add(answer: Answer) {
        qnaList.add(answer)
        // The new item is always last, so its index is size minus one.
        notifyItemInserted(qnaList.size - 1)
    }

    fun addAll(answers: List<Answer>) {
        // Adds one item at a time, so each item raises its own insertion notice.
        for (answer in answers) {
            add(answer)
        }
    }

    fun getItem(position: Int): Answer {
        return qnaList[position]
    }

    fun setData(answers: List<Answer>) {
        qnaList.clear()
        qnaList.addAll(answers)
        notifyDataSetChanged()
    }



    /**
     * Returns "N/A" for null and the value unchanged otherwise.
     */
    private fun checkNullValue(value: String?): String {
        var value = value
        if (value == null) {
            value = "N/A"
        }
        return value
    }



}
