/*
 * Shows a paged list of questions in a RecyclerView: each row has the asker's initial, name and
 * time, the question text, and a nested list of its answers. Callers append rows through add or
 * addAll, or replace the whole list with setData or setListData. While a further page loads,
 * addLoadingFooter appends an empty QnA that the last position renders as a progress row, and
 * removeLoadingFooter drops it again. Taps on a row's type, delete and dismiss controls are passed
 * to the listener together with that question's id.
 */
package com.beltetro.enxuikit_android.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.listener.MoreItemClickListener
import com.beltetro.enxuikit_android.model.participant.qna.QnA

class QAAdapter(
    private val context: Context,
    private val moreItemClickListener: MoreItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list shared by every method; while the footer flag is set, its last element is the
     * empty placeholder rather than a real question.
     */
    private val qnAList: MutableList<QnA> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType comes from getItemViewType, which only ever returns LOADING or ITEM.
        return when (viewType) {
            LOADING -> {
                val loadingView: View = inflater.inflate(R.layout.item_progress, parent, false)
                LoadingVH(loadingView)
            }
            ITEM -> {
                val userView: View = inflater.inflate(R.layout.qa_item, parent, false)
                QAHolder(userView)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Follows the same rule as getItemViewType: with 5 items and the footer on, position 4
        // binds the spinner and positions 0 to 3 bind questions.
        when (getItemViewType(position)) {
            LOADING -> {
                val loadingViewHolder = holder as LoadingVH
                loadingViewHolder.progressBar.visibility = View.VISIBLE
            }
            ITEM -> {
                val qaHolder = holder as QAHolder
                val qnA = qnAList[position]
                // qna may be null, as on a placeholder QnA(); the texts then become null and no
                // answers are set.
                val qaAnswerlist = qnA.qna?.answer
                qaHolder.tvMeetingName.text = qnA.qna?.question
                // take(1) keeps only the first character, so a name like "Alice" shows as "A".
                qaHolder.tvFName.text = qnA.qna?.username?.take(1)
                // A missing timestamp falls back to 0L, the epoch start, and only the time of day
                // is formatted.
                val date = DateUtils.formatDateTime(
                    context, qnA.qna?.timestamp ?: 0L, DateUtils.FORMAT_SHOW_TIME
                )
                qaHolder.tvDateTime.text =
                    "${qnA.qna?.username}, $date"

                // A new answer adapter is built on every bind, so a recycled row never keeps
                // answers from the question it showed before.
                val answerListAdapter = AnswerListAdapter( context)
                qaHolder.rvAnsList.adapter = answerListAdapter
                qaAnswerlist?.let { answerListAdapter.setData(it) }
            }
        }
    }

    override fun getItemCount(): Int {
        return qnAList.size
    }

    // The last row shows the progress footer while loading is in progress
    override fun getItemViewType(position: Int): Int {
        // The flag must already be true when the placeholder is inserted, so that the new last row
        // is typed LOADING.
        return if (position == qnAList.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    private var isLoadingAdded = false

    /**
     * The flag is set before add, because add's notifyItemInserted makes the new last row be typed
     * straight away.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(QnA())
    }

    /**
     * Removes whatever element is last, which is the placeholder only if nothing was appended
     * after addLoadingFooter; on an empty list it just clears the flag.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = qnAList.size - 1
        if (position >= 0) {
            qnAList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun add(qna: QnA) {
        qnAList.add(qna)
        notifyItemInserted(qnAList.size - 1)
    }

    /**
     * Each element goes through add, so one insertion is notified per item.
     */
    fun addAll(qnaList: List<QnA>) {
        for (result in qnaList) {
            add(result)
        }
    }

    fun getItem(position: Int): QnA {
        return qnAList[position]
    }

    inner class QAHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val tvDateTime: TextView = itemView.findViewById(R.id.tvDateTime)
        val tvMeetingName: TextView = itemView.findViewById(R.id.tvMeetingName)
        val tvFName: TextView = itemView.findViewById(R.id.tvFName)
        val rvAnsList: RecyclerView = itemView.findViewById(R.id.rvAnsList)
        val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)
        val btnType: TextView = itemView.findViewById(R.id.btnType)
        val btnDismiss: TextView = itemView.findViewById(R.id.btnDismissed)

        override fun onClick(view: View) {
            // The position is NO_POSITION while the row is being removed or not yet laid out; the
            // click is then ignored.
            val pos = bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return
            }
            when (view.id) {
                R.id.btnType -> {
                    // A null qna skips the listener call; the same applies to the delete and
                    // dismiss branches below.
                    val qna = qnAList[pos].qna
                    qna?.let {
                        moreItemClickListener.onTypeAnsClick(view, it.id)
                    }
                }
                R.id.ivDelete -> {
                    val qna = qnAList[pos].qna
                    qna?.let {
                        moreItemClickListener.onDeleteClick(
                            view,
                            it.id
                        )
                    }
                }
                R.id.btnDismissed -> {
                    val qna = qnAList[pos].qna
                    qna?.let {
                        moreItemClickListener.onDismissClick(
                            view,
                            it.id
                        )
                    }
                }
            }
        }

        /**
         * Click listeners and the vertical layout manager are set once per holder and reused
         * across every bind.
         */
        init {
            ivDelete.setOnClickListener(this)
            btnType.setOnClickListener(this)
            btnDismiss.setOnClickListener(this)
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            rvAnsList.layoutManager = linearLayoutManager
        }
    }
    /**
     * Returns the live backing list itself, so later changes through this adapter show up in it.
     */
    fun getListData(): List<QnA> {
        return qnAList
    }

    /**
     * Replaces every row and redraws the whole list; isLoadingAdded keeps its previous value.
     */
    fun setListData(listData: List<QnA>) {
        qnAList.clear()
        qnAList.addAll(listData)
        notifyDataSetChanged()
    }

    inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar

        init {
            progressBar = itemView.findViewById(R.id.loadmore_progress)
        }
    }

    /**
     * Does the same as setListData.
     */
    fun setData(listData: List<QnA>) {
        qnAList.clear()
        qnAList.addAll(listData)
        notifyDataSetChanged()
    }

    private fun checkNullValue(value: String?): String {
        // Maps null to the text N/A and passes any other value through unchanged.
        return value ?: "N/A"
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val LOADING = 0
        private const val ITEM = 1
    }
}
