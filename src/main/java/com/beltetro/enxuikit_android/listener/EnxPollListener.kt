/*
 * Callback for poll actions made in the polling panels (EnxCreatePollView, PollingAdapter,
 * EnxPollingView). eventName is one of "create-poll", "poll_extend", "stop_poll", "publish_poll" or
 * "re_poll"; pollData is the event's JSON payload. pollConst identifies the poll the event is about
 * (null for a new poll), and publishToModerators is passed only with "publish_poll".
 */
package com.beltetro.enxuikit_android.listener

import org.json.JSONObject

interface EnxPollListener {
    fun onPollEvent(
        eventName: String,
        pollData: JSONObject,
        pollConst: String? = null,
        publishToModerators: Boolean = false
    )
}
