/*
 * The process-wide poll store ExpandableListDataItems: a status update, as the polling panels read it.
 */
package com.beltetro.enxuikit_android.model.participant

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpandableListDataItemsTest {

    /**
     * The poll store is process-wide, so each test empties it first.
     */
    @Before
    fun setUp() = ExpandableListDataItems.data.clear()

    /**
     * poll builds a poll with options opt1..optN labelled "Answer i" and results taken from votes.
     * For example, [2, 0] gives opt1=2, opt2=0 and total_result 2.
     */
    private fun poll(id: Int, question: String, votes: List<Int>): JSONObject {
        val options = JSONObject()
        val result = JSONObject()
        votes.forEachIndexed { i, v ->
            options.put("opt${i + 1}", "Answer ${i + 1}")
            result.put("opt${i + 1}", v)
        }
        return JSONObject().put("id", id).put("type", "poll").put("question", question).put("duration", 60)
            .put("status", "S").put("total_result", votes.sum()).put("options", options).put("result", result)
    }

    /**
     * single finds the stored question whose pollConst equals the id as text, and fails on none or
     * several.
     */
    private fun question(id: Int) = ExpandableListDataItems.data.keys.single { it.pollConst == id.toString() }
    private fun answers(id: Int) = ExpandableListDataItems.data.getValue(question(id))

    @Test
    fun aStatusUpdatePublishesThePollAndAnUnknownIdChangesNothing() {
        ExpandableListDataItems.addData(poll(31, "Colour?", listOf(2, 0)))
        // The update's id is the string "31", yet it matches the poll added with the int 31.
        // Afterwards status reads "P", timeStamp stays empty because no "timestamp" key was sent,
        // and conf_num lands in confNumber.
        ExpandableListDataItems.updateData(JSONObject().put("id", "31").put("conf_num", "c-9"), true, false)
        with(question(31)) {
            assertEquals("P", status)
            assertEquals("", timeStamp)
            assertEquals("c-9", confNumber)
        }
        // Both updates carry id 99, which was never added: one status update with a timestamp, and
        // one vote (flag false, id nested under "data").
        ExpandableListDataItems.updateData(JSONObject().put("id", "99").put("timestamp", "t"), true, false)
        ExpandableListDataItems.updateData(
            JSONObject().put("data", JSONObject().put("id", "99").put("optionSelectedValue", "Answer 1")), false, false
        )
        // Neither update for id 99 adds an entry, sets poll 31's timestamp or changes its vote
        // counts.
        assertEquals(1, ExpandableListDataItems.data.size)
        assertEquals("", question(31).timeStamp)
        assertEquals(listOf(2, 0), answers(31).map { it.numberOfPoll })
    }
}
