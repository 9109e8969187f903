/*
 * Builds the fixed JSON option objects used when joining a room and publishing a local stream, and
 * reads single fields out of room metadata and participant JSON. Every method is stateless and
 * independent of the others. The builders always return the object they started, even if filling
 * it fails partway. The readers catch JSON errors, print or log them, and return null, an empty
 * string or false instead of throwing.
 */
package com.beltetro.enxuikit_android.utility

import android.content.Context
import android.util.Log
import androidx.core.content.ContextCompat
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.model.participant.UserModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonParser {

    /**
     * Builds the local stream options. Audio, video and data are always requested, with video
     * limited to 320x180 up to 1280x720, so the flags only change the audioMuted, videoMuted and
     * audio_only entries.
     */
    fun getLocalStreamJsonObject(
        isAudio: Boolean, isVideo: Boolean,
        isAudioOnly: Boolean
    ): JSONObject? {

        val json = JSONObject()

        try {

            json.put("audio", true)
            json.put("video", true)
            json.put("data", true)

            val mediaJsonObject = JSONObject()
            mediaJsonObject.put("minWidth", 320)
            mediaJsonObject.put("minHeight", 180)
            mediaJsonObject.put("maxWidth", 1280)
            mediaJsonObject.put("maxHeight", 720)

            json.put("videoSize", mediaJsonObject)

            // isAudio is copied straight into audioMuted.
            if (isAudio) {
                json.put("audioMuted", true)
            } else {
                json.put("audioMuted", false)
            }

            // isAudioOnly takes precedence over isVideo. With isAudioOnly=true and isVideo=true,
            // videoMuted is false; with isAudioOnly=false and isVideo=true, it is true; with both
            // false, it is false.
            if (isAudioOnly) {
                json.put("videoMuted", false)
            } else if (isVideo) {
                json.put("videoMuted", true)
            } else {
                json.put("videoMuted", false)
            }

            if (isAudioOnly) {
                json.put("audio_only", true)
            } else {
                json.put("audio_only", false)
            }
            json.put("isVideoResolution", true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The return type is nullable, but the object is always returned, with whatever keys were
        // put before any exception.
        return json
    }

    /**
     * Builds the room join options: reconnect is allowed with 3 attempts and a timeout_interval of
     * 45, plus the player overlay settings. isAudioView picks the active layout, where true gives
     * "list" and false gives "view".
     */
    fun getRoomInfo(context: Context, isAudioView: Boolean): JSONObject? {
        val roomInfoJsonObject = JSONObject()
        try {
            roomInfoJsonObject.put("allow_reconnect", true)
            roomInfoJsonObject.put("number_of_attempts", 3)
            roomInfoJsonObject.put("timeout_interval", 45)

            if (isAudioView) {
                roomInfoJsonObject.put("activeviews", "list")
            } else {
                roomInfoJsonObject.put("activeviews", "view")
            }

            val json = JSONObject()
            json.put("audiomute", true)
            json.put("videomute", true)
            json.put("bandwidth", true)
            json.put("screenshot", true)
            json.put("avatar", true)
            json.put("pinned", true)
            // Stores the resolved color int from the resource, so the context must be able to
            // resolve this module's resources.
            json.put("iconColor", ContextCompat.getColor(context, R.color.color_icon_player_view))
            json.put("iconHeight", 25)
            json.put("iconWidth", 25)
            json.put("avatarHeight", 200)
            json.put("avatarWidth", 200)
            roomInfoJsonObject.put("playerConfiguration", json)
            roomInfoJsonObject.put("forceTurn", false)
            roomInfoJsonObject.put("chat_only", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return roomInfoJsonObject
    }

    /**
     * Returns two advanced option entries, each with an id and enable set to true, always in this
     * order.
     */
    fun getAdvanceOptionInfo(): JSONArray? {
        val jsonArray = JSONArray()
        try {
            val json = JSONObject()
            json.put("id", "battery_updates")
            json.put("enable", true)

            val resolutionChange = JSONObject()
            resolutionChange.put("id", "notify-video-resolution-change")
            resolutionChange.put("enable", true)

            jsonArray.put(json)
            jsonArray.put(resolutionChange)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return jsonArray
    }

    /**
     * Reads user.role. Returns null when user or role is absent, or when user is not a JSON
     * object.
     */
    fun getRole(roomMetaData: JSONObject): String? {
        try {
            if (roomMetaData.has("user")) {
                val user = roomMetaData.getJSONObject("user")
                if (user.has("role")) {
                    return user.optString("role")
                }
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
        return null
    }

    /**
     * Reads name with optString, so a missing key yields an empty string instead of an exception.
     */
    fun getParticipantName(jsonObject: JSONObject):String {
        var participant_name = ""
        try {
            participant_name = jsonObject.optString("name")
        } catch (ex: Exception){
            ex.printStackTrace()
        }
        return participant_name
    }

    /**
     * Same lookup as getParticipantName, but for clientId; optString gives an empty string when
     * the key is missing.
     */
    fun getclientId(jsonObject: JSONObject):String? {
        var clientId: String? = null
        try {
            clientId = jsonObject.optString("clientId")
        } catch (ex: Exception){
            ex.printStackTrace()
        }
        return clientId
    }

    /**
     * Reads role with optString, so a missing key gives an empty string, not null.
     */
    fun getParticipantRole(jsonObject: JSONObject):String? {
        var participant_role: String? = null
        try {
            participant_role = jsonObject.optString("role")
        } catch (ex: Exception){
            ex.printStackTrace()
        }
        return participant_role
    }

    /**
     * Follows room.settings.mode with strict getters. A missing or wrong-typed value at any level
     * throws, is printed, and yields null.
     */
    fun getMode(roomMetaData: JSONObject):String? {
        var mode :String? = null
        try {
            mode = roomMetaData.getJSONObject("room").getJSONObject("settings").getString("mode")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return mode
    }

    /**
     * Reads room.settings.knock with a has() check at each level and defaults to false. A knock
     * value that getBoolean cannot read as a boolean throws and also leaves false.
     */
    fun getIsKnock(roomMetaData: JSONObject):Boolean {
        var isKnock = false
        try {
            if (roomMetaData.has("room")) {
                val roomObject = roomMetaData.getJSONObject("room")
                if (roomObject.has("settings")) {
                    val settingsObject = roomObject.getJSONObject("settings")
                    if (settingsObject.has("knock")) {
                        isKnock = settingsObject.getBoolean("knock")
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return isKnock
    }

    /**
     * Returns the userList array. Gives null when the metadata is null, lacks the key, or holds a
     * non-array there; errors here are logged rather than printed.
     */
    fun getUserList(roomMetaData: JSONObject?):JSONArray? {
        var userList: JSONArray? = null
        try {
            if (roomMetaData != null) {
                if (roomMetaData.has("userList")) {
                    userList = roomMetaData.getJSONArray("userList")
                }
            }
        } catch (exception: JSONException) {
            Log.d("Exception : ", "" + exception.message)
        }
        return userList
    }

    /**
     * Builds a UserModel from the user object's clientId, name, role and user_ref, each read with
     * optString, with the four trailing flags always false. Returns null when user is missing or
     * is not an object.
     */
    fun getAppUser(roomMetaData: JSONObject): UserModel? {
        try {
            if (roomMetaData.has("user")) {
                val user = roomMetaData.getJSONObject("user")
                val clientId = user.optString("clientId")
                val username = user.optString("name")
                val role = user.optString("role")
                val user_ref = user.optString("user_ref")
                return UserModel(clientId, username, role, user_ref, false, false, false, false)
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
        return null
    }

}
