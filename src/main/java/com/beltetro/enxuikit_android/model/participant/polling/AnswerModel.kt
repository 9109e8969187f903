/*
 * Data class for one poll answer, its vote figures and the user details attached to it.
 */
package com.beltetro.enxuikit_android.model.participant.polling

data class AnswerModel(
    var title: String,
    var percentage: Int,
    var numberOfPoll: Int,
    var status:String,
    var clientId:String,
    var userName:String,
    var userRef:String
)

{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnswerModel) return false

        // Only title is compared, so answers with different counts or users but the same title are
        // equal and collide in sets and maps.
        return this.title == other.title
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }
}
