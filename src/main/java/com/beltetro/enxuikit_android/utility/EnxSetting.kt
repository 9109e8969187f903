/*
 * Holds one process-wide set of UI and call options for the video UI kit. It is created once
 * through getInstance, and other components then read it through its internal fields and getters.
 * Most configuration calls just store a value. The toolbar option lists are reshaped on the way
 * in: a MORE entry is inserted and video-only options are stripped for audio calls. Actions that
 * must reach an active screen go out as local broadcasts with action "Notification-Event". The
 * embed-setting fetch runs on a background coroutine scope, which release cancels.
 */
package com.beltetro.enxuikit_android.utility

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.model.EnxAudioViewConfig
import com.beltetro.enxuikit_android.model.participant.EnxRequiredEventsOptionModel
import com.beltetro.enxuikit_android.model.participant.EnxSendUserDataModel
import com.beltetro.enxuikit_android.model.participant.UserModel
import com.beltetro.enxuikit_android.network.ApiClient
import com.beltetro.enxuikit_android.network.RetrofitHelper
import com.beltetro.enxuikit_android.view.EnxVideoView

import enx_rtc_android.Controller.EnxRoom
import enx_rtc_android.Controller.EnxUtilityManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the Activity that last called getInstance, so a destroyed one is not held. Every EnxButton
 * built here uses it as its context, and sendNotificationEvent uses it to obtain the
 * LocalBroadcastManager.
 */
@SuppressLint("StaticFieldLeak")
class EnxSetting private constructor(internal var activity: Activity) {
    internal var enxBottomButtonList: List<EnxButton> = emptyList()
    internal var enxTopButtonList: List<EnxButton> = emptyList()
    internal var enxParticipantListOpt: List<EnxButton> = emptyList()
    internal var colorBottomBar: Int = R.color.color_bottom_view
    internal var colorTopBar: Int = R.color.color_bottom_view

    internal var videoView: EnxVideoView? = null
    private var closeChatPage: String = ""
    private var participantsList: MutableList<JSONObject> = mutableListOf()

    /**
     * Assigned only by configureRequiredEventsOptionList, which stores the caller's own list
     * object after mutating it.
     */
    internal var enxRequiredEventOptionList: List<EnxRequiredEventsOptionModel> = emptyList()
    internal var enxRequiredEventList: List<EnxRequiredEventsOption> = emptyList()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which is why
     * several methods check ::enxRoom.isInitialized first.
     */
    internal lateinit var enxRoom: EnxRoom

    internal var roomModeS: String = ""
    internal var isModerator: Boolean = false
    internal var clientID: String = ""
    internal var isKnock: Boolean = false
    internal var isAwaited: Boolean = false
    internal var isRequested: Boolean = false
    internal var isConfirmation: Boolean = true
    internal var isAudioOnlyCall: Boolean = false
    internal var isVideoMute: Boolean = false
    internal var isAudioMute: Boolean = false
    internal var isFontCamera: Boolean = true
    internal var joinText: String = "Join Now"
    internal var isRTMPStartAfterJoin: Boolean = false
    internal var liveStreamInfo: JSONObject = JSONObject()
    internal var isLiveStreamingRunning: Boolean = false
    internal var showGoLiveIndicator: Boolean = true
    internal var urlDetails: String = "https://rtmpclient.example/?token="
    internal var isAudioOnlyRoom: Boolean = false
    internal var isPostLogEnable: Boolean = false
    internal var isVadEnable: Boolean = false
    internal var isLiveRecordingRunning: Boolean = false
    internal var isAudioOnlyViewMode: Boolean = false
    var audioViewConfig: EnxAudioViewConfig = EnxAudioViewConfig.defaultConfig()
    /**
     * SupervisorJob keeps the scope alive when one launched job fails, and Dispatchers.IO keeps
     * the network call off the main thread.
     */
    private val settingsScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var embedSettingJob: Job? = null
    internal var showParticipantList: Boolean = true
    internal var isShowNetworkUpdate: Boolean = true
    internal var isShowUserMovementUpdate: Boolean = true

    fun configureAudioViewConfig(config: EnxAudioViewConfig?) {
        // A null argument falls back to the default configuration rather than keeping the previous
        // one.
        audioViewConfig = config ?: EnxAudioViewConfig.defaultConfig()
    }

    fun resetAudioViewConfig() {
        audioViewConfig = EnxAudioViewConfig.defaultConfig()
    }

    /**
     *  USE TO CUSTOMIZE THE REQUIRED OPTION/BUTTONS
     *  list of EnxRequiredEventsOptionModel that contain details about the optionTag, isSelected state, and image resources.
     */
    fun configureRequiredEventsOptionList(enxRequiredList: MutableList<EnxRequiredEventsOptionModel>) {


        // A MORE entry is inserted only when at least one option tag names a MenuOption, that is,
        // an option meant for the overflow menu rather than the main bar.
        if (enxRequiredList.isNotEmpty()) {
            var containsOptionTag = false
            val tagList: ArrayList<String> = ArrayList()
            // Tags are compared by enum name, so MenuOption and EnxRequiredEventsOption match even
            // though they are separate types.
            enxRequiredList.forEach { tagList.add(it.optionTag.toString()) }
            for (name in MenuOption.values()) {
                // Check if the menu option name is in the tagList
                if (tagList.contains(name.name)) {
                    containsOptionTag = true
                    break
                }
            }
            if (containsOptionTag) {
                val enxRequiredEventsOptionModelMore =
                    EnxRequiredEventsOptionModel(
                        "",
                        false,
                        EnxRequiredEventsOption.MORE,
                        false,
                        R.drawable.menu,
                        R.drawable.menu_selected
                    )
                // Counts entries up to and including DISCONNECT, so newIndex - 1 is DISCONNECT's
                // position and MORE lands just before it. For example, [AUDIO, VIDEO, RECORDING,
                // DISCONNECT] gives newIndex 4 and puts MORE at index 3. When no DISCONNECT is
                // present, the loop runs to the end and MORE goes before the last entry.
                var newIndex = 0
                for (option in enxRequiredList) {
                    newIndex++
                    if (option.optionTag.toString() == "DISCONNECT") {
                        break
                    }
                }
                enxRequiredList.add(newIndex - 1, enxRequiredEventsOptionModelMore)
            }
        }

        // Runs after the MORE insertion and removes every entry whose tag name appears in
        // NotAudioOnlyOption. Matching is by name because NotAudioOnlyOption's tag numbers differ
        // from those of the main enum.
        if (isAudioOnlyRoom || isAudioOnlyCall) {
            Log.i("test1","${enxRequiredList}")
            enxRequiredList.removeAll { item ->
                NotAudioOnlyOption.values().any { it.name == item.optionTag.toString() }
            }
        }

        // Keeps the same list instance the caller passed, so the caller sees the inserted MORE and
        // the removals.
        this.enxRequiredEventOptionList = enxRequiredList
    }

    /**
     *  USE TO CUSTOMIZE THE REQUIRED OPTION/BUTTONS
     *  **/

    fun configureRequiredEventList(requiredEventList: MutableList<EnxRequiredEventsOption>) {

        // Applies the same reshaping as configureRequiredEventsOptionList, but on enum values
        // directly. MORE goes just before DISCONNECT when any MenuOption is present, video-only
        // options are then removed for audio-only rooms or calls, and the mutated caller list is
        // stored.
        if (requiredEventList.isNotEmpty()) {
            var containsOptionTag = false
            val tagList: ArrayList<String> = ArrayList()
            requiredEventList.forEach {
                tagList.add(it.name)
            }
            for (name in MenuOption.values()) {
                // Check if the menu option name is in the tagList
                if (tagList.contains(name.name)) {
                    containsOptionTag = true
                    break
                }
            }
            if (containsOptionTag) {
                var newIndex = 0
                for (option in requiredEventList) {
                    newIndex++
                    if (option.name == "DISCONNECT") {
                        break
                    }
                }
                requiredEventList.add(newIndex - 1, EnxRequiredEventsOption.MORE)
            }

        }

        if (isAudioOnlyRoom || isAudioOnlyCall){
            requiredEventList.removeAll { item ->
                NotAudioOnlyOption.values().any { it.name == item.name }
            }
        }

        this.enxRequiredEventList = requiredEventList
    }


    /**
     *  USE TO CUSTOMIZE THE PARTICIPANT OPTION/BUTTONS
     *  initialize the list of button
     *  **/

    private fun initParticipantList() {
        // Default participant actions in display order: audio, video, chat, disconnect and switch
        // role. PIN and SPOTLIGHT from PartcipantList are not included. Audio and video get on/off
        // image pairs, while chat and disconnect get a single image.
        val audiButton = EnxButton(activity, PartcipantList.AUDIO.tag)
        audiButton.setImage(R.drawable.audio_on, R.drawable.audio_off)
        val videoButton = EnxButton(activity, PartcipantList.VIDEO.tag)
        videoButton.setImage(R.drawable.video_on, R.drawable.video_off)
        val chatButton = EnxButton(activity, PartcipantList.CHAT.tag)
        chatButton.setImage(R.drawable.chat_icon)
        val disconnectButton = EnxButton(activity, PartcipantList.DISCONNECT.tag)
        disconnectButton.setImage(R.drawable.end_call_new)
        val changeRoleButton = EnxButton(activity, PartcipantList.SWITCH_ROLE.tag)
        changeRoleButton.setImage(R.drawable.change_role,R.drawable.change_role)

        val participantButton = arrayOf<EnxButton>(
            audiButton,
            videoButton,
            chatButton,
            disconnectButton,
            changeRoleButton
        ).toList()
        enxParticipantListOpt = participantButton

    }


    /**
     *  USE TO CUSTOMIZE THE PARTICIPANT OPTION/BUTTONS
     *  **/
    fun configureParticipantList(enxButtonList: List<EnxButton>) {
        // Passing an empty list makes the next getParticipantList call rebuild the defaults.
        this.enxParticipantListOpt = enxButtonList
    }

    fun getParticipantList(): List<EnxButton> {
        // Builds the default buttons on first read, and again whenever the stored list is empty.
        if (enxParticipantListOpt.isEmpty()) {
            initParticipantList()
        }
        return enxParticipantListOpt
    }


    fun updateBottomOptionView(color: Int) {
        this.colorBottomBar = color
    }

    fun updateTopOptionView(color: Int) {
        this.colorTopBar = color
    }


    fun closeChatPage() {
        sendNotificationEvent("closeChatPage")
    }

    fun sendUserData(userDataModel: EnxSendUserDataModel) {
        sendNotificationEvent("sendUserData", userDataModel)
    }


    fun setParticipantList(participantList: List<UserModel>?) {
        // Rebuilds the snapshot from scratch, and a null argument leaves it empty. Each user
        // becomes a JSONObject with clientId, role and name keys.
        if (participantsList.isNotEmpty()) {
            participantsList.clear()
        }

        participantList?.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("clientId", it.clientId)
            jsonObject.put("role", it.role)
            jsonObject.put("name", it.name)
            participantsList.add(jsonObject)
        }


    }


    fun getParticipantsList(): List<JSONObject> {
        // Returns the backing mutable list typed as read-only, so a held reference reflects later
        // setParticipantList calls.
        return participantsList
    }

    fun getRoomMode(): String {
        return roomModeS
    }
    fun getCurrentRole(): Boolean {
        return isModerator
    }

    fun getClientID(): String {
        return clientID
    }

    fun getiSKnockRoom(): Boolean {
        return isKnock
    }

    fun getisUserAwaited(): Boolean {
        return isAwaited
    }

    fun getisUserInReq(): Boolean {
        return isRequested
    }

    fun getRoom(): EnxRoom {
        // Throws if called before enxRoom has been assigned, because the property is lateinit.
        return enxRoom

    }

    fun setCameraPosition(isFontCamera: Boolean) {
        this.isFontCamera = isFontCamera
    }

    fun setJoinText(joinText: String) {
        this.joinText = joinText
    }

    fun startLiveStreamingAfterJoin(isStart: Boolean) {
        isRTMPStartAfterJoin = isStart
    }


    fun liveStreamingInformation(streamInfo: JSONObject) {
        liveStreamInfo = streamInfo
    }


    fun stopStreaming() {
        sendNotificationEvent("stopStreaming")
    }

    fun setRTMPCustomUrlDetails(url: String) {
        urlDetails = url
    }

    /**
     * Without an argument, the stored stream info is replaced by an empty JSONObject before the
     * broadcast is sent.
     */
    fun startStreaming(streamInfo: JSONObject = JSONObject()) {
        liveStreamInfo = streamInfo
        sendNotificationEvent("startStreaming")
    }

    fun isShowGoLiveIndicator(isStart: Boolean = true) {
        showGoLiveIndicator = isStart
    }


    private fun sendNotificationEvent(
        eventName: String,
        sendUserDataModel: EnxSendUserDataModel? = null
    ) {
        // LocalBroadcastManager delivers only within this app process. Receivers tell events apart
        // by the eventName extra, and only sendUserData attaches a data extra.
        val intent = Intent("Notification-Event")
        intent.putExtra("eventName", eventName)
        if (sendUserDataModel != null) {
            intent.putExtra("data", sendUserDataModel)
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }

    fun isPreScreening(isEnable: Boolean) {
        // Stored as isConfirmation, which defaults to true.
        this.isConfirmation = isEnable

    }


    fun isAudioOnlyCall(isEnable: Boolean) {
        this.isAudioOnlyCall = isEnable
    }


    fun joinAsAudioMute(isEnable: Boolean) {
        this.isAudioMute = isEnable
    }

    fun joinAsVideoMute(isEnable: Boolean) {
        this.isVideoMute = isEnable
    }

    fun enableClientLogs(isEnable: Boolean) {
        isPostLogEnable = isEnable
    }


    fun isAudioViewMode(isEnable: Boolean) {
        isAudioOnlyViewMode = isEnable
    }

    fun isShowParticipantList(isShowParticipant: Boolean) {
        this.showParticipantList = isShowParticipant
    }

    fun setVADEnable(isEnable: Boolean) {
        // The flag is always kept. The room is updated immediately only while connected; otherwise
        // only an error is logged, and the stored flag remains for later use.
        isVadEnable = isEnable
        if (::enxRoom.isInitialized && enxRoom.isConnected) {
            enxRoom.enableVad(isEnable)
        } else {
            Log.e("EnxSetting", "VAD cannot be enabled as EnxRoom is not initialized or connected.")
        }
    }

    fun startNetworkUpdate() {
        // The flag is stored whatever the connection state, but the broadcast goes out only when a
        // room exists and is connected. The three methods below follow the same pattern.
        isShowNetworkUpdate = true
        if (::enxRoom.isInitialized && enxRoom.isConnected) {
            sendNotificationEvent("startNetworkUpdate")
        }
    }

    fun stopNetworkUpdate() {
        isShowNetworkUpdate = false
        if (::enxRoom.isInitialized && enxRoom.isConnected) {
            sendNotificationEvent("stopNetworkUpdate")
        }
    }

    fun startUserMovmentUpdate() {
        isShowUserMovementUpdate = true
        if (::enxRoom.isInitialized && enxRoom.isConnected) {
            sendNotificationEvent("startUserMovmentUpdate")
        }
    }

    fun stopUserMovmentUpdate() {
        isShowUserMovementUpdate = false
        if (::enxRoom.isInitialized && enxRoom.isConnected) {
            sendNotificationEvent("stopUserMovmentUpdate")
        }
    }


    /**
     *  here pass the embed URL and fetching visual feature list from DX (Domain)
     *  **/

    fun getEmbedSetting(embedUrl: String) {
        // The Retrofit client is built with the given URL as its base.
        val apiInterface = RetrofitHelper.getClient(embedUrl).create(ApiClient::class.java)
        // A previous fetch still suspended on the network call is cancelled before the new one
        // starts, so an older response does not overwrite a newer request's result.
        embedSettingJob?.cancel()
        embedSettingJob = settingsScope.launch {
            try {
                // Suspends on the API call. Network and HTTP failures land in the outer catch and
                // are only printed.
                val options = apiInterface.getEmbedSetting()
                // The response must contain hosted_apps.vc.options. A missing level throws
                // JSONException, which is caught here, and then nothing is applied.
                try {
                    // Create JSONObject from input string
                    val jsonResponse = JSONObject(options.toString())
                    // Get to "options" key inside the "vc" object
                    val optionsData = jsonResponse
                        .getJSONObject("hosted_apps")
                        .getJSONObject("vc")
                        .getJSONObject("options")
                    createVisualBuilderOptions(optionsData)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun release() {
        // Cancels only the embed fetch. settingsScope itself stays active, so getEmbedSetting can
        // be called again afterwards.
        embedSettingJob?.cancel()
        embedSettingJob = null
    }

    internal fun createVisualBuilderOptions(optionsData: JSONObject) {
        var isMic = false
        var isVideo = false
        var isChat = false
        val buttonList: ArrayList<EnxButton> = arrayListOf()

        // Checking has first keeps a flag false when its key is absent, and optBoolean also yields
        // false for a value it cannot read as a boolean.
        if (optionsData.has("audio_mute")) isMic = optionsData.optBoolean("audio_mute")
        if (optionsData.has("video_mute")) isVideo = optionsData.optBoolean("video_mute")
        if (optionsData.has("group_chat")) isChat = optionsData.optBoolean("group_chat")
        if (isMic) {
            val audioBtn = EnxButton(activity, EnxRequiredEventsOption.AUDIO.tag)
            audioBtn.setImage(R.drawable.audio_on, R.drawable.audio_off)
            buttonList.add(audioBtn)
        }
        if (isVideo) {
            val videBtn = EnxButton(activity, EnxRequiredEventsOption.VIDEO.tag)
            videBtn.setImage(R.drawable.video_on, R.drawable.video_off)
            buttonList.add(videBtn)
        }
        val cameraBtn = EnxButton(activity, EnxRequiredEventsOption.SWITCH_CAMERA.tag)
        cameraBtn.setImage(R.drawable.camera_rotaion_off, R.drawable.camera_rotaion_on)
        buttonList.add(cameraBtn)
        val switchAudioBtn = EnxButton(activity, EnxRequiredEventsOption.SWITCH_AUDIO.tag)
        buttonList.add(switchAudioBtn)
        if (isChat) {
            val chatBtn = EnxButton(activity, EnxRequiredEventsOption.GROUP_CHAT.tag)
            chatBtn.setImage(R.drawable.group_chat, R.drawable.group_chat_noti)
            buttonList.add(chatBtn)
        }
        val disBtn = EnxButton(activity, EnxRequiredEventsOption.DISCONNECT.tag)
        disBtn.setImage(R.drawable.end_call_new)
        buttonList.add(disBtn)
        enxBottomButtonList = buttonList
    }


    /**
     * The tag numbers are the identifiers given to EnxButton instances. MORE (17) is the overflow
     * entry that the configure methods insert themselves.
     */
    enum class EnxRequiredEventsOption(val tag: Int) {
        AUDIO(1), VIDEO(2), SWITCH_CAMERA(3), SWITCH_AUDIO(4), GROUP_CHAT(5), DISCONNECT(6),
        REQUEST_FLOOR(7), REQUEST_LIST(8), MUTE_ROOM(9), RECORDING(10), SWITCH_AT(11),
        ANNOTATION(12), POLLING(13), QNA(14), LOBBY(15), ROOM_SETTING(16), MORE(17),
        LIVE_STREAMING(18), SCREEN_SHARE(19), RAISE_HAND(20), LOCK_ROOM(21), SWITCH_AUDIO_ONLY(22)
    }

    /**
     * Lists the options removed from the required lists when the room or call is audio-only; only
     * the names matter to that filter.
     */
    enum class NotAudioOnlyOption(val tag: Int) {
        VIDEO(1), SWITCH_CAMERA(2),  SCREEN_SHARE(3),
        ANNOTATION(4), LIVE_STREAMING(5), SWITCH_AUDIO_ONLY(6)
    }


    /**
     * Tags for participant actions, used by initParticipantList to build the default EnxButtons.
     */
    internal enum class PartcipantList(val tag: Int) {
        AUDIO(13), VIDEO(14), CHAT(15), DISCONNECT(16), PIN(17), SPOTLIGHT(18), SWITCH_ROLE(51)
    }

    enum class EnxPageSlideEventName(val tag: Int) {
        ENXCHAT(28), ENXPOLLING(29), ENXQNA(30)
    }


    /**
     * Room-setting tags run 19 to 27, and EnxPageSlideEventName continues at 28 to 30.
     */
    internal enum class RoomSettingOptions(val tag: Int) {
        AUTOCOPY(19), ASKTOCONF(20), CONNECTIONTIME(21),
        CHATAUDIO(22), PARTICIPANTJOIN(23), PARTICIPANTLEFT(24),
        STARTREC(25), STOPREC(26), SESSIONEXP(27)
    }

    /**
     * Options whose presence triggers the MORE entry. Their names and tags match the same entries
     * in EnxRequiredEventsOption, leaving out AUDIO through DISCONNECT, MORE and RAISE_HAND.
     */
    internal enum class MenuOption (val tag : Int){
        REQUEST_FLOOR(7), REQUEST_LIST(8), MUTE_ROOM(9), RECORDING(10), SWITCH_AT(11),
        ANNOTATION(12), POLLING(13), QNA(14), LOBBY(15), ROOM_SETTING(16),
        LIVE_STREAMING(18), SCREEN_SHARE(19), LOCK_ROOM(21), SWITCH_AUDIO_ONLY(22)
    }

    companion object {

        /**
         * Volatile makes a published instance visible to every thread before getInstance reads it
         * in its unsynchronized first check.
         */
        @Volatile
        private var INSTANCE: EnxSetting? = null

        fun getInstance(activity: Activity): EnxSetting {
            // Double-checked locking: only the first call constructs an instance, and later calls
            // return it with the activity they pass. EnxUtilityManager.getInstance is called once,
            // at that first construction.
            return INSTANCE?.also { it.activity = activity } ?: synchronized(this) {
                INSTANCE ?: EnxSetting(activity).also {
                    INSTANCE = it
                    EnxUtilityManager.getInstance()
                }
            }
        }
    }

}
