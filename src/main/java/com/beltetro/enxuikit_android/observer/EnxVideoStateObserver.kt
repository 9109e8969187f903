/*
 * Callbacks for room events: disconnection, connection errors, received user data, page slide show
 * or hide, and a successful connection to a room.
 */
package com.beltetro.enxuikit_android.observer

import com.beltetro.enxuikit_android.utility.EnxSetting.EnxPageSlideEventName
import enx_rtc_android.Controller.EnxRoom
import org.json.JSONObject

interface EnxVideoStateObserver {
    fun disconnect(jsonObject: JSONObject)
    fun connectError(jsonObject: JSONObject)
    fun onUserDataReceived(jsonObject: JSONObject)
    fun onPageSlide(pageName: EnxPageSlideEventName, isShow: Boolean)
    /**
     * The body is empty, so implementers override this only if they use the connected room.
     */
    fun connectToRoom(enxRoom: EnxRoom, roomMetaData: JSONObject) {}
}
