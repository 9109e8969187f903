/*
 * Data class for one poll question, with defaults on every field so it can be built with no
 * arguments.
 */
package com.beltetro.enxuikit_android.model.participant.polling

data class QuestionModel(
    var pollId: String = "",
    var pollConst: String = "",
    var questionTitle: String = "",
    var timeStamp: String = "",
    var status: String = "",
    var confNumber: String = "",
    var duration: Int = 0,
    var type:String="",
    var totalPollCount:Int=0,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuestionModel) return false

        // Equality and hashCode use pollConst alone, so an updated question still matches its
        // older copy despite changed status or counts.
        return this.pollConst == other.pollConst
    }

    override fun hashCode(): Int {
        return pollConst.hashCode()
    }
}
