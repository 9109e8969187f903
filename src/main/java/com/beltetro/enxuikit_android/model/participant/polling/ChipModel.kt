/*
 * Pairs a chip's display name with an Int colour value.
 */
package com.beltetro.enxuikit_android.model.participant.polling

data class ChipModel(
    var chipName: String,
    var chipColor: Int
)
