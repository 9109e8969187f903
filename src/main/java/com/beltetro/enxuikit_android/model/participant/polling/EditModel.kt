/*
 * Holds a fixed hint and a mutable text value for one field.
 */
package com.beltetro.enxuikit_android.model.participant.polling

data class EditModel(
    val editTextHint: String,
    var editTextValue: String
)
