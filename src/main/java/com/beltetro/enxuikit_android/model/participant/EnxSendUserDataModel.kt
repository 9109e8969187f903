/*
 * Carries a JSONObject payload with a broadcast flag and an optional recipient list, and can be
 * Java-serialized: JSONObject itself is not Serializable, so the payload travels as its JSON text.
 */
package com.beltetro.enxuikit_android.model.participant

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import org.json.JSONObject

data class EnxSendUserDataModel(
    var broadcast: Boolean,
    var recipients: List<String>? = null,
    @Transient var userData: JSONObject
) : Serializable {
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeObject(userData.toString())
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        userData = JSONObject(input.readObject() as String)
    }
}
