/*
 * Shows a paged list of questions and answers as RecyclerView rows, with an optional spinner row
 * at the end while more items load. The held list and the moderator flag decide the row type and
 * which answer, dismiss and delete controls each row shows. Each question row has its own nested
 * adapter that displays that question's answers. Clicks on a row's controls are passed to the
 * listener with the question's id, taken from the row's current position.
 */
package com.beltetro.enxuikit_android.adapter

import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.listener.MoreItemClickListener
import com.beltetro.enxuikit_android.model.participant.qna.Qa
import com.beltetro.enxuikit_android.model.participant.qna.QnA

class QaAdapterHost(
    private val context: Context,
    private val moreItemClickListener: MoreItemClickListener,
    var selfClientID: String
    )
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the live rows; when the loading footer is present, its placeholder QnA is the last
     * element.
     */
    private var qnAList = mutableListOf<QnA>()
    /**
     * When true, the last position is drawn as the spinner and not as a question.
     */
    private var isLoadingAdded = false
    /**
     * Set only through setData and read at bind time to decide whether delete and dismiss controls
     * appear.
     */
    private var isModerator: Boolean = false

    companion object {
        private const val LOADING = 0
        private const val ITEM = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            LOADING -> {
                val loadingView = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(loadingView)
            }
            ITEM -> {
                val userView = inflater.inflate(R.layout.qa_item, parent, false)
                viewHolder = QAHolder(userView)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            LOADING -> {
                val loadingViewHolder = holder as LoadingVH
                loadingViewHolder.progressBar.visibility = View.VISIBLE
            }
            ITEM -> {
                val qaHolder: QAHolder = holder as QAHolder
                // The footer placeholder is built with QnA(), so a row whose qna is null binds no
                // question fields.
                val qna: Qa? = qnAList[position].qna
                qna?.let {
                    // Example: status "a" from a question the user did not ask gives a visible
                    // answer area; status "D" or the user's own question hides it.
                    qaHolder.llAnswer.visibility =
                        if (it.status.equals("D", ignoreCase = true)
                            || it.isInitiator
                        ) View.GONE else View.VISIBLE
                    qaHolder.ivDelete.visibility =
                        if (it.status.equals(
                                "O",
                                ignoreCase = true
                            )
                        ) View.VISIBLE else if (it.isInitiator || isModerator) View.VISIBLE else View.GONE
                    // The dismiss button depends on the answer area, so the answer area's
                    // visibility must be set first; with status "A" it stays hidden even when
                    // answers show.
                    qaHolder.btnDismissed.visibility =
                        if (qaHolder.llAnswer.visibility == View.VISIBLE) {
                            if (it.status.equals("A", ignoreCase = true))
                                View.GONE else View.VISIBLE
                        } else
                            View.GONE
                }
                qna?.let {
                    // This later check sets the delete icon's final visibility: shown only for
                    // status exactly "O" when the user asked the question or is a moderator.
                    if ((it.isInitiator || isModerator) && qna.status == "O")
                        qaHolder.ivDelete.visibility = View.VISIBLE
                    else
                        qaHolder.ivDelete.visibility = View.GONE
                }

                // Display the question
                qna?.let {
                    qaHolder.tvMeetingName.text =
                        qna.question
                }
                qna?.let {
                    // Shows only the first character as an initial, e.g. "Alice" gives "A"; an
                    // empty name leaves the field unchanged.
                    if (qna.username.isNotEmpty())
                        qaHolder.tvFName.text = qna.username.substring(0, 1)
                }
                // Null timestamps yield a null date, and the row then shows the name alone.
                val dateTime: String? = qna?.let { it ->
                    it.timestamp?.let { DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME) }
                }
                Log.i("cdnsk", qna?.timestamp.toString())
                val dateAndName = listOfNotNull(qna?.username, dateTime).joinToString(", ")
                qaHolder.tvDateTime.text = dateAndName
                // Passes this question's answers to the row's own nested adapter.
                qaHolder.answerListAdapter.setData(qna?.answer.orEmpty())
            }
        }
    }

    override fun getItemCount(): Int {
        return qnAList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position can be the footer, and only while the flag is set.
        return if (position == qnAList.size - 1 && isLoadingAdded) {
            LOADING
        } else {
            ITEM
        }
    }

    private fun checkNullValue(value: String?): String {
        return value ?: "N/A"
    }
    /**
     * Returns the adapter's own list, so changes made by callers reach the adapter without any
     * notification.
     */
    fun getListData(): MutableList<QnA> {
        return qnAList
    }
    /**
     * Swaps in a copy without notifying, so the RecyclerView shows it only after a later notify
     * call.
     */
    fun setListData(listData: List<QnA>) {
        qnAList = listData.toMutableList()
    }

    /**
     * Appends an empty QnA as the spinner row; removeLoadingFooter must run before real items are
     * added, or they land after the footer.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(QnA())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Assumes the footer is still the last element when this runs.
        val position = qnAList.size - 1
        val result: QnA? = getItem(position)
        if (result!= null) {
            qnAList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun add(qna: QnA) {
        qnAList.add(qna)
        // Inserting at the end keeps every existing position valid.
        notifyItemInserted(qnAList.size - 1)
    }
    fun addAll(qnaList: List<QnA>) {
        // Notifies once for each added item.
        for (qna in qnaList) {
            add(qna)
        }
    }
    fun getItem(position: Int): QnA {
        return qnAList[position]
    }

    /**
     * Clears and refills the same list object, so references from getListData stay current.
     */
    fun setData(listData: List<QnA>, isModerator: Boolean) {
        qnAList.clear()
        this.isModerator = isModerator
        qnAList.addAll(listData)
        notifyDataSetChanged()
    }

    inner class QAHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val tvDateTime: TextView = itemView.findViewById(R.id.tvDateTime)
        val tvMeetingName: TextView = itemView.findViewById(R.id.tvMeetingName)
        val btnType: TextView  = itemView.findViewById(R.id.btnType)
        val tvFName: TextView  = itemView.findViewById(R.id.tvFName)
        val btnAns: TextView  = itemView.findViewById(R.id.btnAnswer)
        val ivDelete: ImageView  = itemView.findViewById(R.id.ivDelete)
        val btnDismissed: TextView  = itemView.findViewById(R.id.btnDismissed)
        val llAnswer: LinearLayout  = itemView.findViewById(R.id.llAnswer)
        val rvAnsList: RecyclerView = itemView.findViewById(R.id.rvAnsList)

        /**
         * Each holder keeps one answer adapter, which is reused when the holder is bound to
         * another question.
         */
        val answerListAdapter: AnswerListAdapter = AnswerListAdapter(context)

        init {
            // Only an initial state; binding a row with a question replaces it with the status
            // rules.
            llAnswer.visibility = if (selfClientID.isEmpty()) View.VISIBLE else View.GONE
            btnAns.setOnClickListener(this)
            btnType.setOnClickListener(this)
            ivDelete.setOnClickListener(this)
            btnDismissed.setOnClickListener(this)
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            rvAnsList.layoutManager = linearLayoutManager
            rvAnsList.adapter = answerListAdapter
        }

        override fun onClick(v: View) {
            // NO_POSITION means the row is no longer bound or is being removed, so there is no
            // question to report.
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            val qa: Qa?
            when (v.id) {
                R.id.ivDelete -> {
                    qa = qnAList[position].qna
                    qa?.let { moreItemClickListener.onDeleteClick(v, it.id) }
                }
                R.id.btnType -> {
                    qa = qnAList[position].qna
                    qa?.let { moreItemClickListener.onTypeAnsClick(v, it.id) }
                }
                R.id.btnAnswer -> {
                    qa = qnAList[position].qna
                    qa?.let { moreItemClickListener.onTypeAnsLiveClick(v, it.id) }
                }
                R.id.btnDismissed -> {
                    qa = qnAList[position].qna
                    qa?.let { moreItemClickListener.onDismissClick(v, it.id) }
                }
            }
        }
    }

    inner class LoadingVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar = itemView.findViewById(R.id.loadmore_progress)
    }
}
