/*
 * Plain data class holding two Int resources, a name, two flags and a fixed tag.
 */
package com.beltetro.enxuikit_android.model.participant.more

data class MoreModel(
    var res: Int,
    var activeRes: Int,
    var name: String,
    var status: Boolean,
    var isSwitch: Boolean,
    val tag: String
)
