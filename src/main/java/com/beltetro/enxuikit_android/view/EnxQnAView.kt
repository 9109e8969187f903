/*
 * A question-and-answer panel that shows questions in open, answered and dismissed tabs, lets the
 * user post a new question, and turns moderator actions into JSON events passed to
 * EnxQnAListener.onQnAEvent. Construction calls setupViews once, which inflates the layout and
 * wires the tabs, the adapter host and the send button; configurationChanged reruns only the
 * orientation-dependent sizing. The caller supplies data through updateListData, which rebuilds
 * the three status lists; tab clicks then choose among them. The type field records the chosen tab
 * so the next update refreshes that same tab.
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.adapter.QAAdapter
import com.beltetro.enxuikit_android.adapter.QaAdapterHost
import com.beltetro.enxuikit_android.listener.EnxQnAListener
import com.beltetro.enxuikit_android.listener.MoreItemClickListener
import com.beltetro.enxuikit_android.model.participant.qna.QnA
import com.beltetro.enxuikit_android.utility.Utils
import org.json.JSONObject

/**
 * The view is itself the RelativeLayout that holds two children, a dimming overlay and the
 * inflated content. It is also the click listener for the three tab TextViews and for the
 * adapter's item actions.
 */
class EnxQnAView(
    private val activity: Activity, private val enxQnAListener: EnxQnAListener
) : RelativeLayout(activity), View.OnClickListener,
    MoreItemClickListener {
    private lateinit var tvOpen: TextView
    private lateinit var tvAnswer: TextView
    private lateinit var tvDismissed: TextView
    private lateinit var tvEmptyMessage: TextView
    private lateinit var tvPreviousSelected: TextView
    private lateinit var rvQnA: RecyclerView
    private lateinit var ivSend: ImageView
    private lateinit var etQuestion: EditText
    private lateinit var qaAdapterHost: QaAdapterHost
    private var qaAdapter: QAAdapter? = null
    /**
     * Holds the last list passed to updateListData exactly as received, duplicates included.
     */
    private var qnaListMain: List<QnA> = ArrayList()
    /**
     * This list must be set by updateListData before onTypeAnsLiveClick or onDismissClick run,
     * because both methods iterate it.
     */
    private lateinit var uniqueQnalist: MutableList<QnA>
    /**
     * The three status lists are cleared and refilled on every updateListData call, and tab clicks
     * read them without rebuilding them.
     */
    val qnalistOpen = mutableListOf<QnA>()
    val answerList = mutableListOf<QnA>()
    val dismissedList = mutableListOf<QnA>()
    /**
     * Holds one of "open", "answer" or "dismiss". It defaults to "open" to match tvOpen, which
     * setupUi highlights at start.
     */
    var type: String = "open"
    var selfClientID:String=""
        set(value) {
            field = value
            // The adapter is built during construction, before the caller assigns the ID.
            if (::qaAdapterHost.isInitialized) qaAdapterHost.selfClientID = value
        }
    var isConnected = false
    private var isModerator: Boolean = false
    private lateinit var transparentHalfView: View
    private lateinit var contentView: View
    /**
     * This flag makes the layout-params, overlay and inflate steps run only once, so later calls
     * resize the existing children instead of adding new ones.
     */
    private var isInitialized = false
    private lateinit var typeAnswerDialog: Dialog
    init {
        try {

            setupViews(activity.resources.configuration.orientation)
        } catch (ex: Exception) {
            Log.i("exception", "msg :" + "Exe")
        }

    }


    /**
     * Only the first successful call builds the children; every call resizes them. For example, a
     * 2400x1080 landscape screen gives the overlay 1200x1080 at the start edge and the content
     * 1200x1080 at the end edge. In portrait the overlay is hidden and the content fills the view.
     */
    private fun setupViews(orientation: Int) {
        if(!isInitialized){

            val displayMetrics = activity.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels

            // Handle both RelativeLayout and CoordinatorLayout parents
            val correctLayoutParams = when (parent) {
                is CoordinatorLayout -> {
                    // Use CoordinatorLayout.LayoutParams for CoordinatorLayout parent
                    CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                is RelativeLayout -> {
                    // Use RelativeLayout.LayoutParams for RelativeLayout parent
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                else -> {
                    // Fallback to basic ViewGroup.LayoutParams
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }
            // The view cannot have a parent during the constructor's call, so the fallback
            // ViewGroup.LayoutParams branch is the one applied then.
            layoutParams = correctLayoutParams




        // The overlay is semi-transparent black and swallows every touch, so taps on the dimmed
        // half in landscape do not reach the views beneath.
        transparentHalfView = View(activity).apply {
            setBackgroundColor(Color.parseColor("#55000000"))
            setOnTouchListener { _, _ -> true } // Consume touch
        }
        // The overlay is added before the content, so the content draws on top of it.
        addView(transparentHalfView)

        contentView = View.inflate(activity, R.layout.enx_qna_view, null)
        addView(contentView)
        setupUi(contentView)
    isInitialized=true
            }
        val displayMetrics = activity.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // The sizes come from the screen's displayMetrics, not from the parent's measured size.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape - Split view
                val transparentParams = RelativeLayout.LayoutParams(
                    screenWidth / 2, screenHeight
                )
                transparentParams.addRule(ALIGN_PARENT_START)
                transparentHalfView.layoutParams = transparentParams
                transparentHalfView.visibility = VISIBLE

                // Setup content

                val contentParams = RelativeLayout.LayoutParams(
                    screenWidth / 2, screenHeight
                )
                contentParams.addRule(ALIGN_PARENT_END)
                contentView.layoutParams = contentParams

          } else {
            // Portrait - Full screen
            transparentHalfView.visibility = GONE

                // Setup content

                contentView.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
       }
        transparentHalfView.requestLayout()
        contentView.requestLayout()
    }

    private fun setupUi(view: View) {
        tvOpen = view.findViewById(R.id.tv_open)

        tvAnswer = view.findViewById(R.id.tv_answer)
        tvDismissed = view.findViewById(R.id.tv_dismissed)
        tvEmptyMessage=view.findViewById(R.id.emptyMessage)
        tvOpen.setTextColor(Color.WHITE)
        rvQnA = view.findViewById(R.id.recycler_view)
        etQuestion = view.findViewById(R.id.etQuestion)
        ivSend = view.findViewById(R.id.ivSend)

        tvOpen.setOnClickListener(this)
        tvAnswer.setOnClickListener(this)
        tvDismissed.setOnClickListener(this)
        // tvPreviousSelected is assigned only when this posted runnable runs, and onClick relies
        // on it holding the highlighted tab.
        tvOpen.post {
            tvPreviousSelected = tvOpen
            tvOpen.setBackgroundResource(R.color.red)
        }

        // The host receives selfClientID as it stands now; the property setter forwards any later
        // value.
        qaAdapterHost= QaAdapterHost(activity, this,selfClientID)
        rvQnA.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvQnA.adapter = qaAdapterHost

        // The send button rejects text that is blank after trimming. It builds
        // {"type":"new-question","qna":{id, timestamp, question, status "O", isInitiator true}},
        // where id and timestamp each read the clock separately. The question is not added
        // locally; it appears only when the caller passes it back through updateListData.
        ivSend.setOnClickListener {
            if (etQuestion.text.toString().trim().length == 0) {
                Utils.showTextMessage("Please enter question.", activity)
                return@setOnClickListener
            }
            try {

                val json1 = JSONObject()
                json1.put("id", "" + System.currentTimeMillis())
                json1.put("timestamp", "" + System.currentTimeMillis())
                json1.put("question", "" + etQuestion.text.toString().trim())
                json1.put("status", "O")
                json1.put("isInitiator", true)

                val json = JSONObject()
                json.put("type", "new-question")
                json.put("qna", json1)

                Log.i("data5",json.toString())
                enxQnAListener.onQnAEvent("new-question", json)

                etQuestion.setText("")
                Utils.hideKeyboard(activity)

            } catch (e: Exception) {
                e.printStackTrace()

            }

        }
    }

    /**
     * Because isInitialized is already true, this call only reapplies the orientation sizing.
     */
    fun configurationChanged(newConfig: Configuration) {
        try {
            setupViews(newConfig.orientation)
            this.requestLayout()

        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Duplicates are removed by question id, keeping the first item, and items are then sorted by
     * uppercased status. For example, ids 1, 1, 2 with statuses "o", "O", "d" give open [1] and
     * dismissed [2]. Items with any other status, or a null status, appear in no tab. All items
     * with a null qna share the null key, so only the first of them is kept.
     */
    fun updateListData(qnaList:List<QnA>,isModerator:Boolean){
        qnalistOpen.clear()
        answerList.clear()
        dismissedList.clear()
        this.isModerator=isModerator
        qnaListMain=qnaList
         uniqueQnalist = qnaListMain.distinctBy { it.qna?.id }.toMutableList()
        // Sort questions by status: open, answered, dismissed
      uniqueQnalist.forEach {
            when (it.qna?.status?.uppercase()) {
                "O" -> qnalistOpen.add(it)
                "A" -> answerList.add(it)
                "D" -> dismissedList.add(it)
            }
      }
        val uniqueQnalistOpen = qnalistOpen.distinctBy { it.qna?.id }
        val uniqueAnswerList = answerList.distinctBy { it.qna?.id }
        val uniqueDismissedList = dismissedList.distinctBy { it.qna?.id }
       // The empty message appears only when all three lists are empty. If just the current tab is
       // empty, the recycler stays visible and shows no rows.
       if( uniqueQnalistOpen.isEmpty()&& uniqueAnswerList.isEmpty()&& uniqueDismissedList.isEmpty()) {
           rvQnA.visibility=View.GONE
           tvEmptyMessage.visibility=View.VISIBLE
       }
       else{
           rvQnA.visibility=View.VISIBLE
           tvEmptyMessage.visibility=View.GONE
      }

        // If type holds any other value, the adapter keeps its previous data.
        when (type) {
            "answer" -> qaAdapterHost.setData(uniqueAnswerList,isModerator)
            "open" -> qaAdapterHost.setData(uniqueQnalistOpen,isModerator)
            "dismiss" -> qaAdapterHost.setData(uniqueDismissedList,isModerator)
        }
    }

    /**
     * The tab is chosen by its visible text, so the labels must read exactly "DISMISSED", "OPEN"
     * or "ANSWER". Any other text still moves the highlight but leaves both the list and type
     * unchanged. The cast holds because only the three tab TextViews register this listener.
     */
    override fun onClick(view: View) {
        val clickedTextView = view as TextView
        val check=clickedTextView.text.toString()
        tvPreviousSelected.setBackgroundResource(android.R.color.transparent)
        tvPreviousSelected.setTextColor(ContextCompat.getColor(activity, R.color.black))
        clickedTextView.setTextColor(Color.WHITE)
        clickedTextView.setBackgroundResource(R.color.red)
        tvPreviousSelected =clickedTextView

        when (check) {
            "DISMISSED" -> {
                val uniqueDismissedList = dismissedList.distinctBy { it.qna?.id }
                qaAdapterHost.setData(uniqueDismissedList,isModerator)
                type = "dismiss"
            }
            "OPEN" -> {
                val uniqueOpen = qnalistOpen.distinctBy { it.qna?.id }
                qaAdapterHost.setData(uniqueOpen,isModerator)
                type = "open"
            }
            "ANSWER" -> {
                val uniqueAnswerList = answerList.distinctBy { it.qna?.id }
                qaAdapterHost.setData(uniqueAnswerList,isModerator)
                type = "answer"
            }
        }
    }


    /**
     * The id is passed straight through; local lists are not changed here.
     */
    override fun onDeleteClick(view: View, id: String) {

        val json = JSONObject()
        json.put("type", "delete-question")
        json.put("qnaId", id)
        enxQnAListener.onQnAEvent("delete-question", json)

    }

    /**
     * The position argument carries the question id, which the dialog sends as the qna id.
     */
    override fun onTypeAnsClick(view: View, position: String) {
        showAnswerDialog(position)
    }

    /**
     * A new dialog replaces the field on each call. Since it is not cancelable, only Cancel or a
     * successful Send closes it.
     */
    private fun showAnswerDialog(position: String) {
        typeAnswerDialog = Dialog(activity)
        typeAnswerDialog.setContentView(R.layout.type_answer_dialog)
        typeAnswerDialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT
        )
        typeAnswerDialog.window?.setGravity(Gravity.CENTER)
        typeAnswerDialog.setCancelable(false)
        try {
            val etMsg = typeAnswerDialog.findViewById<EditText>(R.id.etMsg)
            val sendPrivate = typeAnswerDialog.findViewById<CheckBox>(R.id.sendPrivate)
            val tvCancel = typeAnswerDialog.findViewById<TextView>(R.id.tvCancel)
            val tvSend = typeAnswerDialog.findViewById<TextView>(R.id.tvSend)
            tvCancel.setOnClickListener {
                typeAnswerDialog.dismiss()
            }
            tvSend.setOnClickListener {
                if (etMsg.text.toString().length == 0) {
                    Toast.makeText(activity, "Please enter answer.", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val check = sendPrivate.isChecked

                try {
                    val json = JSONObject()
                    json.put("type", "answered_typed")

                    val json1 = JSONObject()
                    json1.put("id", "" + position)
                    json1.put("private", check)
                    json1.put("status", "A")

                    val jsonAns = JSONObject()
                    jsonAns.put("id", "" + System.currentTimeMillis())
                    jsonAns.put("timestamp", "" + System.currentTimeMillis())
                    jsonAns.put("ans", "" + etMsg.text.toString().trim())
                    jsonAns.put("private", check)

                    json1.put("ans", jsonAns)
                    json.put("qna", json1)

                    // The dialog is dismissed only after the event is sent. If building the JSON
                    // throws, the dialog stays open.
                    enxQnAListener.onQnAEvent("answered_typed", json)
                    typeAnswerDialog.dismiss()

                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        typeAnswerDialog.show()
    }

    /**
     * Dismissing a dialog that is still showing before detach prevents Android from reporting a
     * leaked window for the activity.
     */
    override fun onDetachedFromWindow() {
        if (::typeAnswerDialog.isInitialized) {
            if (typeAnswerDialog.isShowing) {
                typeAnswerDialog.dismiss()
           }
        }
        super.onDetachedFromWindow()
     }

    /**
     * The question id is matched case-insensitively. Each match has its status set to "A" in place
     * and sends an answered_live event with a fixed note and private false. The item is not moved
     * between the tab lists until the next updateListData. The toast appears on every call, even
     * when nothing matches.
     */
    override fun onTypeAnsLiveClick(view: View, position: String) {
        Toast.makeText(activity, "onTypeAnsLiveClick", Toast.LENGTH_SHORT).show()

        uniqueQnalist.forEach {
            if (it.qna?.id.equals(position, ignoreCase = true)) {
                it.qna?.status="A"
            try {


                val json1 = JSONObject()
                json1.put("id", "" + it.qna?.id)
                json1.put("private", false)
                json1.put("status", "A")

                val jsonAns = JSONObject()
                jsonAns.put("id", "" + System.currentTimeMillis())
                jsonAns.put("timestamp", "" + System.currentTimeMillis())
                jsonAns.put("private", false)
                jsonAns.put("note", "Answered on live call")

                json1.put("ans", jsonAns)
                 val json = JSONObject()
                json.put("type", "answered_live")
                json.put("qna", json1)

                enxQnAListener.onQnAEvent("answered_live", json)

            } catch (e: Exception) {

            }
                 }
        }


    }

    /**
     * This mirrors onTypeAnsLiveClick: it sets status "D" on each case-insensitive id match and
     * sends answer_declined with the note "Declined". Ids that differ only by case are separate
     * entries in uniqueQnalist, so each of them produces its own event.
     */
    override fun onDismissClick(view: View, position: String) {
        uniqueQnalist.forEach {
            if (it.qna?.id.equals(position, ignoreCase = true)) {
                it.qna?.status="D"
                try {


                    val json1 = JSONObject()
                    json1.put("id", "" + it.qna?.id)
                    json1.put("private", false)
                    json1.put("status", "D")

                    val jsonAns = JSONObject()
                    jsonAns.put("id", "" + System.currentTimeMillis())
                    jsonAns.put("timestamp", "" + System.currentTimeMillis())
                    jsonAns.put("private", false)
                    jsonAns.put("note", "Declined")

                    json1.put("ans", jsonAns)

                    val json = JSONObject()
                    json.put("type", "answer_declined")
                    json.put("qna", json1)

                    enxQnAListener.onQnAEvent("answer_declined", json)

                } catch (e: Exception) {

                }
            }
        }
    }

}
