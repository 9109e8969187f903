/*
 * Carries a JSONObject payload with a broadcast flag and an optional recipient list, and can be
 * Java-serialized.
 */
package com.beltetro.enxuikit_android.model.participant

import java.io.Serializable
import org.json.JSONObject

data class EnxSendUserDataModel(
    var broadcast: Boolean,
    var recipients: List<String>? = null,
    var userData: JSONObject
) : Serializable
