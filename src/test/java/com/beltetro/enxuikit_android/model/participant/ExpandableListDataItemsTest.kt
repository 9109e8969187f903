/*
 * The process-wide poll store ExpandableListDataItems: adding polls from the room's JSON, votes,
 * status updates and re-polls, as the polling panels read them.
 */
package com.beltetro.enxuikit_android.model.participant

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpandableListDataItemsTest {

    @Before
    fun setUp() = ExpandableListDataItems.data.clear()

    private fun poll(id: Int, question: String, votes: List<Int>, total: Int = votes.sum()): JSONObject {
        val options = JSONObject()
        val result = JSONObject()
        votes.forEachIndexed { i, v ->
            options.put("opt${i + 1}", "Answer ${i + 1}")
            result.put("opt${i + 1}", v)
        }
        return JSONObject().put("id", id).put("type", "poll").put("question", question).put("duration", 60)
            .put("status", "S").put("total_result", total).put("options", options).put("result", result)
    }

    private fun question(id: Int) = ExpandableListDataItems.data.keys.single { it.pollConst == id.toString() }
    private fun answers(id: Int) = ExpandableListDataItems.data.getValue(question(id))

    @Test
    fun pollsAreAddedOncePerIdWithTruncatedPercentages() {
        ExpandableListDataItems.setDataAvailable(
            JSONObject().put("a", poll(11, "Colour?", listOf(3, 5))).put("b", poll(12, "Size?", listOf(0, 0)))
                .put("c", JSONObject().put("id", 13))
        )
        ExpandableListDataItems.addData(poll(11, "Duplicate", listOf(1, 0)))

        assertEquals(setOf("11", "12"), ExpandableListDataItems.data.keys.map { it.pollId }.toSet())
        with(question(11)) {
            assertEquals("Colour?", questionTitle)
            assertEquals(8, totalPollCount)
            assertEquals(60, duration)
            assertEquals("S", status)
        }
        assertEquals(listOf(37, 62), answers(11).map { it.percentage })
        assertEquals(listOf(3, 5), answers(11).map { it.numberOfPoll })
        assertEquals(listOf(0, 0), answers(12).map { it.percentage })
    }

    @Test
    fun aVoteCountsForTheChosenAnswerAndRecomputesEveryShare() {
        ExpandableListDataItems.addData(poll(21, "Colour?", listOf(1, 1)))
        ExpandableListDataItems.addData(poll(22, "Size?", listOf(0, 0)))
        ExpandableListDataItems.updateData(
            JSONObject().put("data", JSONObject().put("id", "21").put("optionSelectedValue", "answer 2")
                .put("name", "Bob").put("clientId", "c2")),
            isStatus = false, isRepoll = false
        )
        assertEquals(3, question(21).totalPollCount)
        assertEquals(listOf(1, 2), answers(21).map { it.numberOfPoll })
        assertEquals(listOf(33, 66), answers(21).map { it.percentage })
        assertEquals("Bob", answers(21)[1].userName)
        assertEquals(0, question(22).totalPollCount)
    }

    @Test
    fun aStatusUpdatePublishesThePollAndAnUnknownIdChangesNothing() {
        ExpandableListDataItems.addData(poll(31, "Colour?", listOf(2, 0)))
        ExpandableListDataItems.updateData(JSONObject().put("id", "31").put("conf_num", "c-9"), true, false)
        with(question(31)) {
            assertEquals("P", status)
            assertEquals("", timeStamp)
            assertEquals("c-9", confNumber)
        }
        ExpandableListDataItems.updateData(JSONObject().put("id", "99").put("timestamp", "t"), true, false)
        ExpandableListDataItems.updateData(
            JSONObject().put("data", JSONObject().put("id", "99").put("optionSelectedValue", "Answer 1")), false, false
        )
        assertEquals(1, ExpandableListDataItems.data.size)
        assertEquals("", question(31).timeStamp)
        assertEquals(listOf(2, 0), answers(31).map { it.numberOfPoll })
    }

    @Test
    fun aRePollResetsThePollToItsNewQuestionAndOptions() {
        ExpandableListDataItems.addData(poll(41, "Colour?", listOf(2, 1)))
        ExpandableListDataItems.updateData(JSONObject().put("id", "41").put("timestamp", "t1"), true, false)
        val options = JSONObject().put("opt1", "Red").put("opt2", "Blue").put("opt3", "Green")
        ExpandableListDataItems.updateData(
            JSONObject().put("id", "41").put("question", "Colour again?").put("duration", "30").put("options", options),
            isStatus = true, isRepoll = true
        )
        assertEquals(1, ExpandableListDataItems.data.size)
        with(question(41)) {
            assertEquals("Colour again?", questionTitle)
            assertEquals(30, duration)
            assertEquals(0, totalPollCount)
            assertTrue(status.isEmpty() && timeStamp.isEmpty())
        }
        assertEquals(listOf("Red", "Blue", "Green"), answers(41).map { it.title })
        assertTrue(answers(41).all { it.numberOfPoll == 0 && it.percentage == 0 })
    }
}
