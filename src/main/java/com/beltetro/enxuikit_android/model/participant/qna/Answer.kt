/*
 * Holds one answer as a serializable record, with empty-string defaults and a nullable timestamp.
 */
package com.beltetro.enxuikit_android.model.participant.qna

import java.io.Serializable

data class Answer (
    var id : String = "",
    var answer : String = "",
    var timestamp : Long? = null,
    var username : String = "",
    var user_ref :String = "",
    var clientID :String = ""
) : Serializable
