/*
 * Callback of EnxQnAView for Q&A actions that must reach the room. eventName matches the payload's
 * "type": "new-question", "delete-question", "answered_typed", "answered_live" or "answer_declined";
 * data is the JSON to send.
 */
package com.beltetro.enxuikit_android.listener

import org.json.JSONObject

interface EnxQnAListener {
    fun onQnAEvent(eventName: String, data: JSONObject)
}
