/*
 * Keeps one process-wide map from each poll question to its answer options and keeps it in step
 * with incoming poll JSON. setDataAvailable walks an object of polls and passes each one with a
 * type and id to addData. addData builds the question with its vote counts and skips ids already
 * present, while setData adds a fresh poll with zero counts. updateData finds a poll by id and
 * records a vote, updates its status or resets it for a re-poll. Every method catches its own
 * exceptions, so bad input leaves the map partly or wholly unchanged instead of throwing.
 */
package com.beltetro.enxuikit_android.model.participant

import android.util.Log
import com.beltetro.enxuikit_android.model.participant.polling.AnswerModel
import com.beltetro.enxuikit_android.model.participant.polling.QuestionModel
import org.json.JSONObject

object ExpandableListDataItems {

    /**
     * Shared by all callers because it lives in an object. Entries are added and changed in place,
     * and nothing here removes them.
     */
    private var expandableDetailList: HashMap<QuestionModel, List<AnswerModel>> =
        HashMap<QuestionModel, List<AnswerModel>>()

    /**
     * Returns the live map itself, not a copy, so callers see later updates and can also change
     * it.
     */
    val data: HashMap<QuestionModel, List<AnswerModel>>
        get() = expandableDetailList

    fun setDataAvailable(jsonObject: JSONObject) {
        try {
            var dataObject: JSONObject?
            val keys = jsonObject.keys()
            // Each value must itself be a JSONObject. If one is not, getJSONObject throws and the
            // catch ends the loop, so the remaining keys are skipped.
            while (keys.hasNext()) {
                val key = keys.next()
                Log.i("TAG", "key:" + key + "--Value::" + jsonObject.getJSONObject(key))
                dataObject = jsonObject.getJSONObject(key)!!
                // Only entries that have both type and id are treated as polls.
                if (dataObject.has("type") && dataObject.has("id")) {
                    addData(dataObject)
                }
            }
        } catch (ex: Exception) {

        }
    }

    fun addData(jsonObject: JSONObject) {
        try {
            val optionList = ArrayList<AnswerModel>()
            val questionModel = QuestionModel()

            questionModel.pollId = jsonObject.optString("id")
            questionModel.pollConst = jsonObject.optString("id")
            questionModel.questionTitle = jsonObject.optString("question")
            questionModel.totalPollCount =
                jsonObject.optInt("total_result")
            questionModel.status = jsonObject.optString("status")
            questionModel.timeStamp =
                jsonObject.optString("timestamp")
            questionModel.confNumber =
                jsonObject.optString("conf_num")
            questionModel.duration = jsonObject.optInt("duration")
            questionModel.type = jsonObject.optString("type")
            questionModel.totalPollCount =
                jsonObject.optInt("total_result")
            // options and result are both required. If either is missing, an exception is thrown
            // and the poll is not added.
            val optionObject = jsonObject.getJSONObject("options")
            val resultObject = jsonObject.getJSONObject("result")

            val lengthOfObj: Int = optionObject.length()
            // Options are read by position as opt1 to optN, where N is the number of keys in
            // options. A missing optK in that range throws.
            for (i in 0 until lengthOfObj) {
                var percentage = 0
                // With a zero total every percentage stays 0, which avoids dividing by zero.
                // Otherwise integer division truncates: 3 votes out of 8 gives 300 / 8 = 37. An
                // option with no entry in result counts as 0 votes.
                if (jsonObject.optInt("total_result") != 0) {
                    percentage =
                        ((resultObject.optInt("opt" + (i + 1)) * 100) / jsonObject.optInt("total_result"))
                }
                optionList.add(
                    AnswerModel(
                        optionObject.getString("opt" + (i + 1)),
                        percentage,
                        resultObject.optInt("opt" + (i + 1)),
                        "",
                        "",
                        "",
                        ""
                    )
                )

            }
            // An empty map needs no duplicate check.
            if (expandableDetailList.isEmpty()) {
                expandableDetailList.put(questionModel, optionList)
            } else {
                // Existing ids are taken from pollConst and compared as Long values with the
                // incoming id. If either side is not numeric, the exception is printed and the
                // poll is not added.
                val allIDs = expandableDetailList.entries
                    .map { it.key.pollConst.toLong() }
                if (!allIDs.contains(jsonObject.optString("id").toLong())) {
                    expandableDetailList.put(questionModel, optionList)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Adds a poll with every option at 0 votes and 0 percent, passing id for both of the first two
     * QuestionModel arguments. Unlike addData, it does no duplicate check. A missing field or a
     * non-integer duration ends the method silently.
     */
    fun setData(jsonObject: JSONObject) {
        try {
            val optionList = ArrayList<AnswerModel>()
            val optionObject = jsonObject.getJSONObject("options")

            val lengthOfObj: Int = optionObject.length()
            for (i in 0 until lengthOfObj) {
                optionList.add(
                    AnswerModel(
                        optionObject.getString("opt" + (i + 1)),
                        0, 0, "", "", "", ""
                    )
                )
            }

            expandableDetailList.put(
                QuestionModel(
                    jsonObject.getString("id"),
                    jsonObject.getString("id"),
                    jsonObject.getString("question"),
                    "",
                    "",
                    "",
                    jsonObject.getString("duration").toInt(),
                    "",
                    0
                ),
                optionList
            )
        } catch (ex: Exception) {
        }

    }


    /**
     * isStatus decides where the id is read from and which update runs. False records a vote from
     * the data object; true updates the status fields, or resets the poll when isRepoll is set.
     */
    fun updateData(jsonObject: JSONObject, isStatus: Boolean, isRepoll: Boolean) {
        try {
            var pollId: String? = null
            var pollFound = false

            if (isStatus) {
                pollId = jsonObject.getString("id");
            } else {
                pollId = jsonObject.getJSONObject("data").getString("id")
            }

            val iterator = expandableDetailList.entries.iterator()
            val optionList = ArrayList<AnswerModel>()

            while (iterator.hasNext()) {
                val entry = iterator.next()
                val question = entry.key
                val answers = entry.value

                // Ids match ignoring case, and only the first matching poll is changed because of
                // the break below.
                if (question.pollConst.equals(pollId, ignoreCase = true)) {
                    pollFound = true

                    // The total is raised before any option is searched, so it grows even when no
                    // option title matches.
                    if (!isStatus) {
                        // Handle data update scenario
                        question.totalPollCount++

                        val optionSelected = jsonObject.getJSONObject("data")
                            .getString("optionSelectedValue")

                        for (m in answers) {
                            // Only the first option whose title equals optionSelected, ignoring
                            // case, gets the vote. It also gets the voter's name, user_ref and
                            // clientId, with empty strings for any that are missing.
                            if (m.title.equals(optionSelected, ignoreCase = true)) {
                                m.numberOfPoll++
                                val dataObj = jsonObject.getJSONObject("data")
                                m.userName = dataObj.optString("name", "")
                                m.userRef = dataObj.optString("user_ref", "")
                                m.clientId = dataObj.optString("clientId", "")
                                break
                            }
                        }

                        // Recalculate percentage for all options
                        val totalPollCount = question.totalPollCount
                        // Every option is recomputed against the new total using truncating
                        // division. For example, votes of 1 and 2 out of 3 give 33 and 66.
                        for (m in answers) {
                            m.percentage = if (totalPollCount > 0) {
                                (m.numberOfPoll * 100) / totalPollCount
                            } else {
                                0
                            }
                        }

                    } else {
                        // Handle status update scenario
                        if (isRepoll) {
                            // Re-poll scenario - completely reset and set new data
                            question.status = ""
                            question.timeStamp = ""
                            // The same question object stays as the key and is overwritten field
                            // by field. Its vote total restarts at 0.
                            question.pollId = jsonObject.getString("id")
                            question.pollConst = jsonObject.getString("id")
                            question.questionTitle = jsonObject.getString("question")
                            question.confNumber = ""
                            question.duration = jsonObject.getString("duration").toInt()
                            question.type = ""
                            question.totalPollCount = 0

                            // Reset all options for re-poll
                            val optionObject = jsonObject.getJSONObject("options")
                            // The new option list starts with zero counts and replaces the old
                            // list in the map below.
                            for (i in 0 until optionObject.length()) {
                                optionList.add(
                                    AnswerModel(
                                        optionObject.getString("opt${i + 1}"),
                                        0,
                                        0,
                                        "",
                                        "",
                                        "",
                                        ""
                                    )
                                )
                            }
                        } else {
                            // Regular status update
                            question.status = "P"

                            // If timestamp key does not exist set empty string
                            question.timeStamp = jsonObject.optString("timestamp", "")

                            // Update conf_num if present
                            if (jsonObject.has("conf_num")) {
                                question.confNumber = jsonObject.optString("conf_num", "")
                                Log.i(
                                    "PollEventReceiver",
                                    "conf_num set to: ${jsonObject.optString("conf_num", "")}"
                                )
                            }
                        }
                    }

                    // Update the map
                    if (isRepoll) {
                        expandableDetailList[question] = optionList
                    } else {
                        // The answers were changed in place, so this stores the same list again.
                        expandableDetailList[question] = answers
                    }
                    // Leaving right after the map write means the iterator is never advanced once
                    // the map has been changed.
                    break
                }
            }

            // An unknown id changes nothing and is only logged.
            if (!pollFound) {
                Log.w("PollEventReceiver", "Poll ID not found in expandableDetailList: $pollId")
            }

        } catch (ex: Exception) {
            // Any missing field or parse error is logged, and changes made before the failure stay
            // applied.
            Log.e("PollEventReceiver", "Error in updateData", ex)
        }
    }


}
