/*
 * Immutable key-value pair of strings, fixed once constructed.
 */
package com.beltetro.enxuikit_android.model.participant.polling

data class OptionModel(
    val optionKey: String,
    val optionValue: String
)
