/*
 * Pairs a type string with an optional Qa in one serializable record.
 */
package com.beltetro.enxuikit_android.model.participant.qna

import java.io.Serializable

data class QnA (
    var type : String = "",
    var qna : Qa? = null
) : Serializable
