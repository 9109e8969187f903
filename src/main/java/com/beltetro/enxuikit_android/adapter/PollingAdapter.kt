/*
 * Shows moderator polls in an expandable list, with one group row per question and one child row
 * per answer, and turns the moderator's button taps into JSON poll events. The adapter keeps a
 * question list and a map from each question to its answers. getGroupView and getChildView read
 * both to draw the rows. The last answer row of each question also holds that poll's controls:
 * extend, stop, publish and re-poll. Each control builds a payload from the current question and
 * its answers and passes it to EnxPollListener.onPollEvent. updateData swaps in new lists and
 * refreshes the view.
 */
package com.beltetro.enxuikit_android.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.listener.EnxPollListener
import com.beltetro.enxuikit_android.model.participant.polling.AnswerModel
import com.beltetro.enxuikit_android.model.participant.polling.QuestionModel
import com.beltetro.enxuikit_android.utility.EnxConstants

import org.json.JSONArray
import org.json.JSONObject

class PollingAdapter(
    private val context: Context, expandableListTitle: List<QuestionModel>,
    expandableListDetail: HashMap<QuestionModel, List<AnswerModel>>,
    private val enxPollingListener: EnxPollListener
) : BaseExpandableListAdapter() {
    /**
     * The question order here sets the group positions. Every lookup in the detail map uses a
     * question taken from this list.
     */
    private var expandableTitleList: List<QuestionModel> = expandableListTitle
    /**
     * Each question in the title list must have an entry here. The !! lookups throw a
     * NullPointerException for a question that is missing from the map.
     */
    private var expandableDetailList: HashMap<QuestionModel, List<AnswerModel>> =
        expandableListDetail
    /**
     * Set by the chkState switch on any child row, and sent as the last argument of the
     * publish_poll event.
     */
    var publishToModerators = false


    override fun getChild(lstPosn: Int, expandedListPosition: Int): Any {
        // Finds the answer list by the question's map key, then indexes it by child position. An
        // out-of-range position throws instead of returning null.
        return this.expandableDetailList[this.expandableTitleList[lstPosn]]!![expandedListPosition]
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // Child ids are just their positions within the group, which fits hasStableIds returning
        // false.
        return expandedListPosition.toLong()
    }

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun getChildView(
        lstPosn: Int,
        expandedListPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        // A recycled row is reused as it is, so every visibility and listener below must be set
        // again on each bind.
        var convertViews = convertView
        val answer = getChild(lstPosn, expandedListPosition) as AnswerModel
        if (convertViews == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertViews = layoutInflater.inflate(R.layout.polling_sub_item, null)
        }
        val tvAns = convertViews?.findViewById(R.id.tvAns) as TextView?
        val tvPercentage =
            convertViews?.findViewById(R.id.tvPercentage) as TextView?
        val tvStop =
            convertViews?.findViewById(R.id.tvStop) as TextView?
        val tvPublishResult =
            convertViews?.findViewById(R.id.tvPublish) as TextView?
        val tvExtendDuration =
            convertViews?.findViewById(R.id.tvExtend) as TextView?
        val linearLayout =
            convertViews?.findViewById(R.id.llButton) as LinearLayout?
        val llPublish =
            convertViews?.findViewById(R.id.llPublish) as LinearLayout?
        val chkState =
            convertViews?.findViewById(R.id.chkState) as SwitchCompat?
        val llRepoll =
            convertViews?.findViewById(R.id.llRepoll) as LinearLayout?
        val tvRepoll =
            convertViews?.findViewById(R.id.tvRepoll) as TextView?
        val pbAnswer =
            convertViews?.findViewById(R.id.pbAnswer) as ProgressBar?

        if (isLastChild) {

            // Only the last answer row of a question holds its controls. A status of "P", in
            // either case, shows the publish and re-poll controls. Any other status shows the
            // llButton row, which holds stop and extend.
            if (expandableTitleList[lstPosn].status.equals("P", true)) {
                tvPublishResult?.visibility = VISIBLE
                llRepoll?.visibility = VISIBLE
                tvRepoll?.visibility = VISIBLE
                llPublish?.visibility = VISIBLE
                linearLayout?.visibility = GONE
            } else {
                tvPublishResult?.visibility = GONE
                linearLayout?.visibility = VISIBLE
                llPublish?.visibility = GONE
                llRepoll?.visibility = GONE
                tvRepoll?.visibility = GONE
            }
        } else {
            // Rows that are not last hide every control, since a recycled row may still carry them
            // from an earlier bind.
            linearLayout?.visibility = GONE
            tvPublishResult?.visibility = GONE
            llPublish?.visibility = GONE
            llRepoll?.visibility = GONE
            tvRepoll?.visibility = GONE
        }

        // The switch writes one shared flag on the adapter rather than per-question state, so the
        // last toggle wins for every question.
        chkState?.setOnCheckedChangeListener { buttonView, isChecked ->
            publishToModerators = isChecked
        }

        tvAns?.text = answer.title
        context.let { ContextCompat.getColor(it, R.color.dark_pink) }

        // The bar is tinted dark_pink at 50 percent and above, and blue_green below. For example,
        // 50 gives pink and 49 gives blue-green.
        if (answer.percentage >= 50) {
            pbAnswer?.progressTintList = context?.let {
                ContextCompat.getColor(it, R.color.dark_pink)
            }?.let {
                ColorStateList.valueOf(
                    it
                )
            }
        } else {
            pbAnswer?.progressTintList = context?.let {
                ContextCompat.getColor(it, R.color.blue_green)
            }?.let {
                ColorStateList.valueOf(
                    it
                )
            }
        }
        pbAnswer?.progress = answer.percentage
        // Shows the whole-number percentage followed by a percent sign. For example, 37 shows as
        // "37%".
        tvPercentage?.text = String.format("%d%%", answer.percentage)

        // Count down the remaining poll duration while the extend option is visible
        if (tvExtendDuration?.isShown == true && !expandableTitleList[lstPosn].status.equals("P", true)) {
            // The poll's duration is in seconds and is turned into milliseconds, with one tick per
            // second. For example, a duration of 30 counts down 30000 ms.
            val timed = object : CountDownTimer(
                expandableTitleList[lstPosn].duration.toLong() * 1000,
                1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                    // For example, with 12000 ms left, this gives 10 + 12 = 22.
                    val exten = 10 + millisUntilFinished.toInt() / 1000
                }

                override fun onFinish() {
                }
            }
            timed.start()
        }

        // Each listener captures lstPosn but reads expandableTitleList at click time. A tap
        // therefore acts on whatever question sits at that position when it happens.
        tvExtendDuration?.setOnClickListener {
            try {


                val jsonObject = JSONObject()
                jsonObject.put("type", EnxConstants.POLL_EXTEND)
                // pollConst is parsed as an Int for the id. If it does not parse, the empty catch
                // swallows the error and no extend event is sent.
                jsonObject.put("id", expandableTitleList[lstPosn].pollConst.toInt())
                jsonObject.put("extended_duration", 10)

                enxPollingListener.onPollEvent(
                    "poll_extend", jsonObject, expandableTitleList[lstPosn].pollConst)

            } catch (e: Exception) {
            }

        }

        // Stopping reports the poll with status "P", which is the status that later shows the
        // publish and re-poll controls.
        tvStop?.setOnClickListener {

            try {
                val dataObject = JSONObject()

                val pollObject = JSONObject()

                val pollNObject = JSONObject()
                // The nested payload has the form {"polls": {pollConst: {type, question, status,
                // total_result, id, options, result}}}.
                pollNObject.put("type", "MCQ1")
                pollNObject.put("question", expandableTitleList[lstPosn].questionTitle)
                pollNObject.put("status", "P")
                pollNObject.put("total_result", expandableTitleList[lstPosn].totalPollCount)
                pollNObject.put("id", expandableTitleList[lstPosn].pollConst)


                val resultObject = JSONObject()
                val optionsObject = JSONObject()
                // Option keys count from 1. Three answers give opt1, opt2 and opt3, with answer
                // titles in options and vote counts in result.
                for (index in 0 until this.expandableDetailList[this.expandableTitleList[lstPosn]]!!.size) {
                    optionsObject.put(
                        "opt${index + 1}",
                        this.expandableDetailList[this.expandableTitleList[lstPosn]]!![index].title
                    )
                    resultObject.put(
                        "opt${index + 1}",
                        this.expandableDetailList[this.expandableTitleList[lstPosn]]!![index].numberOfPoll
                    )
                }
                dataObject.put("polls", pollObject)
                // Stores this poll's id in a shared static on EnxConstants, where it can be read
                // outside this adapter.
                EnxConstants.POLL_CONST = expandableTitleList[lstPosn].pollConst
                pollObject.put(expandableTitleList[lstPosn].pollConst, pollNObject)
                pollNObject.put("options", optionsObject)
                pollNObject.put("result", resultObject)

                val resultArray = JSONArray()

                for (index in 0 until this.expandableDetailList[this.expandableTitleList[lstPosn]]!!.size) {
                    val resultJson = JSONObject()
                    resultJson.put(
                        "name",
                        this.expandableDetailList[this.expandableTitleList[lstPosn]]!![index].title
                    )
                    resultJson.put(
                        "percentage",
                        this.expandableDetailList[this.expandableTitleList[lstPosn]]!![index].percentage
                    )
                    resultArray.put(resultJson)
                }
                enxPollingListener.onPollEvent(
                    "stop_poll", dataObject,
                    expandableTitleList[lstPosn].pollConst
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        // Publishing sends a flat object rather than the nested "polls" form that stop uses. It
        // also carries the poll's current status.
        tvPublishResult?.setOnClickListener {

            try {
                val dataObject = JSONObject()
                val resultObject = JSONObject()

                val optionsObject = JSONObject()
                for (index in 0 until this.expandableDetailList[this.expandableTitleList[lstPosn]]!!.size) {
                    optionsObject.put(
                        "opt${index + 1}",
                        this.expandableDetailList[this.expandableTitleList[lstPosn]]!![index].title
                    )
                    resultObject.put(
                        "opt${index + 1}",
                        this.expandableDetailList[this.expandableTitleList[lstPosn]]!![index].numberOfPoll
                    )
                }
                dataObject.put("type", "MCQ1")
                dataObject.put(
                    "question",
                    expandableTitleList[lstPosn].questionTitle
                )
                dataObject.put("status", expandableTitleList[lstPosn].status)
                dataObject.put(
                    "total_result",
                    expandableTitleList[lstPosn].totalPollCount
                )
                dataObject.put("id", expandableTitleList[lstPosn].pollConst)
                dataObject.put("timestamp", expandableTitleList[lstPosn].timeStamp)
                // A duration of 0 is left out of the payload rather than sent as zero.
                if (expandableTitleList[lstPosn].duration != 0) {
                    dataObject.put(
                        "duration",
                        expandableTitleList[lstPosn].duration
                    )
                }
                val confNo = expandableTitleList[lstPosn].confNumber
                // conf_num is sent only when the conference number is neither null nor empty.
                if (confNo != null && confNo.isNotEmpty()) {
                    dataObject.put("conf_num", confNo)
                }
                dataObject.put("options", optionsObject)
                dataObject.put("result", resultObject)
                // This is the only event that passes the publishToModerators flag from the switch.
                enxPollingListener.onPollEvent(
                    "publish_poll", dataObject,
                    expandableTitleList[lstPosn].pollConst, publishToModerators
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            Log.i("TAG_DETAILS", "${expandableDetailList[expandableTitleList[lstPosn]]}")
        }

        // Re-polling builds a fresh start payload from the same question and options. It keeps no
        // votes, because every result is 0 and total_result is 0.
        tvRepoll?.setOnClickListener {

            try {
                val dataObject = JSONObject()
                val pollObject = JSONObject()
                val resultObject = JSONObject()

                val optionsObject = JSONObject()
                for (index in 0 until this.expandableDetailList[this.expandableTitleList[lstPosn]]!!.size) {
                    optionsObject.put(
                        "opt${index + 1}",
                        this.expandableDetailList[this.expandableTitleList[lstPosn]]!![index].title
                    )

                    resultObject.put(
                        "opt${index + 1}",
                        0
                    )
                }
                dataObject.put("type", EnxConstants.POLL_START)

                pollObject.put("duration", expandableTitleList[lstPosn].duration)
                pollObject.put(
                    "question",
                    expandableTitleList[lstPosn].questionTitle
                )
                // The new poll's id comes from the current time in milliseconds, cast to Int, so
                // it differs from the old pollConst.
                pollObject.put("id", System.currentTimeMillis().toInt())
                pollObject.put("total_result", 0)
                // initialDuration gets the same value as duration, taken from the original poll.
                pollObject.put("initialDuration", expandableTitleList[lstPosn].duration)
                pollObject.put("result", resultObject)

                pollObject.put("options", optionsObject)

                dataObject.put("data", pollObject)
                Log.i("re-poll", dataObject.toString())
                // Unlike the other events, this call passes no poll id, because the new id is
                // carried inside the payload.
                enxPollingListener.onPollEvent("re_poll", dataObject)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            Log.i("TAG_DETAILS", "${expandableDetailList[expandableTitleList[lstPosn]]}")
        }

        return convertViews
    }

    override fun getChildrenCount(listPosition: Int): Int {
        // Throws for a question that has no entry in the detail map, the same as getChild.
        return this.expandableDetailList[this.expandableTitleList[listPosition]]!!.size
    }

    override fun getGroup(listPosition: Int): QuestionModel {
        return this.expandableTitleList[listPosition]
    }

    override fun getGroupCount(): Int {
        return this.expandableTitleList.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    @SuppressLint("UseCompatLoadingForDrawables", "InflateParams")
    override fun getGroupView(
        listPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup
    ): View? {
        var convertViews = convertView
        val listTitle = getGroup(listPosition).questionTitle
        if (convertViews == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // against the list.
            convertViews = layoutInflater.inflate(R.layout.polling_item, null)
        }
        val tvQuestion = convertViews?.findViewById(R.id.tvQuestion) as TextView?
        tvQuestion?.text = listTitle
        // The right-hand arrow shows the expand state, pointing up when the group is open and down
        // when it is closed.
        if (isExpanded) {
            tvQuestion?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.up_arrow, 0
            )
        } else {
            tvQuestion?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.down_arrow, 0
            )
        }
        return convertViews
    }

    override fun hasStableIds(): Boolean {
        // Ids are only positions, so the list cannot track a row across data changes and redraws
        // after updateData.
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

    fun updateData(
        expandableListTitle: List<QuestionModel>,
        expandableListDetail: HashMap<QuestionModel, List<AnswerModel>>
    ) {
        // Both references are replaced together. Replacing only one would let a question key miss
        // in the map and throw during the next bind.
        this.expandableTitleList = expandableListTitle
        this.expandableDetailList = expandableListDetail
        notifyDataSetChanged()
        // After the refresh, group 0 is passed to the adapter's onGroupExpanded hook.
        onGroupExpanded(0)

    }
}
