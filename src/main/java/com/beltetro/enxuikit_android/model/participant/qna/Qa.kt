/*
 * Holds one question with its author fields and a mutable list of Answer records; every property
 * has a default, so no arguments are required.
 */
package com.beltetro.enxuikit_android.model.participant.qna

import java.io.Serializable

data class Qa (
    var id : String = "",
    var timestamp : Long? = null,
    var question : String = "",
    var status : String = "",
    var clientID :String = "",
    var username : String = "",
    var user_ref : String = "",
    var answer  : MutableList<Answer> = mutableListOf(),
    var isInitiator  : Boolean = false
) : Serializable
