/*
 * Holds a list of floor request models as one immutable value.
 */
package com.beltetro.enxuikit_android.model.participant.webinar

data class FloorRequestList(val list: List<FloorRequestModel>)
