/*
 * One entry of the moderator's floor request list (FloorRequestList, rows of floor_request_item):
 * the participant who asked for the floor, by client id and name, and whether the floor has been
 * granted, which turns the row's accept and reject actions into revoke.
 */
package com.beltetro.enxuikit_android.model.participant.webinar

data class FloorRequestModel(
    var clientId: String = "",
    var clientName: String = "",
    var isGranted: Boolean = false
)
