/*
 * The kit's main view, which a host puts on screen with a meeting token and an observer. It shows
 * the pre-join preview (unless pre-screening is off), joins the room with the chosen audio, video
 * and audio-only flags while EnxLoader is up, and then builds the call screen: remote tiles, the
 * draggable local tile, the top bar and the bottom bar of EnxButtons built from EnxSetting. It is
 * the room's observer, fills EnxSetting's state when the room connects, and answers the host's
 * EnxSetting calls, which reach it as "Notification-Event" local broadcasts. The panels it opens
 * hand their events back to it, and it forwards back presses and configuration changes to them.
 */
package com.beltetro.enxuikit_android.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.adapter.EnxMoreViewAdapter
import com.beltetro.enxuikit_android.adapter.OptionDialogAdapter
import com.beltetro.enxuikit_android.databinding.DialogLeaveMeetingBinding
import com.beltetro.enxuikit_android.databinding.DialogPollResultBinding
import com.beltetro.enxuikit_android.databinding.PollDialogBinding
import com.beltetro.enxuikit_android.listener.EnxPollListener
import com.beltetro.enxuikit_android.listener.EnxQnAListener
import com.beltetro.enxuikit_android.model.participant.EnxSendUserDataModel
import com.beltetro.enxuikit_android.model.participant.ExpandableListDataItems
import com.beltetro.enxuikit_android.model.participant.UserModel
import com.beltetro.enxuikit_android.model.participant.more.MoreModel
import com.beltetro.enxuikit_android.model.participant.polling.ChipModel
import com.beltetro.enxuikit_android.model.participant.polling.OptionModel
import com.beltetro.enxuikit_android.model.participant.qna.Answer
import com.beltetro.enxuikit_android.model.participant.qna.Qa
import com.beltetro.enxuikit_android.model.participant.qna.QnA
import com.beltetro.enxuikit_android.observer.EnxVideoStateObserver
import com.beltetro.enxuikit_android.utility.EnxButton
import com.beltetro.enxuikit_android.utility.EnxConstants
import com.beltetro.enxuikit_android.utility.EnxDeviceListDialog
import com.beltetro.enxuikit_android.utility.EnxLoader
import com.beltetro.enxuikit_android.utility.EnxLocalView
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxPageSlideEventName
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption
import com.beltetro.enxuikit_android.utility.JsonParser
import com.beltetro.enxuikit_android.utility.MusicPlayerService
import com.beltetro.enxuikit_android.utility.Prefs
import com.beltetro.enxuikit_android.utility.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip

import enx_rtc_android.Controller.EnxPlayerView
import enx_rtc_android.Controller.EnxRoom
import enx_rtc_android.Controller.EnxRoomObserver
import enx_rtc_android.Controller.EnxStream

import org.json.JSONObject

import java.util.concurrent.atomic.AtomicReference

@SuppressLint("ViewConstructor")
class EnxVideoView(
    private val activity: Activity,
    private val token: String,
    private val observer: EnxVideoStateObserver,
) : CoordinatorLayout(activity), EnxConfirmationOption.EnxConfirmationListener, EnxRoomObserver,
    View.OnClickListener, EnxLocalView.EnxRaiseHandListener, EnxMoreViewAdapter.EnxMoreViewAdapterListener,
    EnxPollListener, EnxQnAListener {

    private val setting = EnxSetting.getInstance(activity)

    internal var isAudience = false
    internal var isViewer = false
    internal val upArrow = ImageView(activity)
    internal lateinit var optionDialogAdapter: OptionDialogAdapter
    internal val windowHeight: Int
        get() = Utils.getScreenHeight(activity)

    /**
     * This view's own call; EnxSetting, one per process, mirrors it only for the host activity
     * it was created with, which is also the only one whose broadcasts this view takes.
     */
    private val isSettingHost: Boolean
        get() = setting.activity === activity
    private var isModerator = false
    private var roomMode = ""
    private var isAudioOnlyCall = false
    private var isAudioOnlyRoom = false

    private var confirmationOption: EnxConfirmationOption? = null
    private var enxRoom: EnxRoom? = null
    private var localStream: EnxStream? = null
    private var localStreamOptions = JSONObject()
    private var enxLocalView: EnxLocalView? = null

    /** The call screen: remote tiles below, bars and the local tile above them. */
    private val callView = RelativeLayout(activity)
    private val remoteView = LinearLayout(activity)
    private val remoteTiles = LinkedHashMap<String, View>()
    private var bottomButtons: MutableList<EnxButton> = mutableListOf()
    private var enxBottomView: EnxBottomOptionView? = null
    private val moreList: MutableList<MoreModel> = mutableListOf()
    private var enxMoreView: EnxMoreView? = null
    private var leaveSheet: BottomSheetDialog? = null

    /** Everyone in the room, the local user included, in the order they joined. */
    private val users = LinkedHashMap<String, UserModel>()

    /**
     * EnxSetting's calls after joining arrive here; each is acted on only while the room is
     * connected.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val room = enxRoom?.takeIf { it.isConnected && isSettingHost } ?: return
            when (intent.getStringExtra("eventName")) {
                "sendUserData" -> (intent.getSerializableExtra("data") as? EnxSendUserDataModel)?.let {
                    room.sendUserData(it.userData, it.broadcast, it.recipients)
                }
            }
        }
    }

    init {
        setBackgroundColor(Color.BLACK)
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(notificationReceiver, IntentFilter("Notification-Event"))
        if (setting.isConfirmation) {
            confirmationOption = EnxConfirmationOption(activity, this).also {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        } else {
            joinRoom(setting.isAudioMute, setting.isVideoMute, setting.isAudioOnlyCall)
        }
    }

    // ─── Start ────────────────────────────────────────────────────────────────

    override fun selectedOption(isAudio: Boolean, isVideo: Boolean, isAudioOnly: Boolean) {
        confirmationOption?.let { removeView(it) }
        confirmationOption = null
        joinRoom(isAudio, isVideo, isAudioOnly)
    }

    /**
     * isAudio and isVideo are true when that medium joins muted, as the preview reports them.
     */
    private fun joinRoom(isAudio: Boolean, isVideo: Boolean, isAudioOnly: Boolean) {
        isAudioOnlyCall = isAudioOnly
        if (isSettingHost) setting.isAudioOnlyCall = isAudioOnly
        localStreamOptions = JsonParser.getLocalStreamJsonObject(isAudio, isVideo, isAudioOnly)!!
        EnxLoader.showDialog(activity, false)
        enxRoom = EnxRoom(activity, this).also {
            it.connect(
                token, JsonParser.getRoomInfo(activity, setting.isAudioOnlyViewMode),
                JsonParser.getAdvanceOptionInfo()
            )
        }
    }

    override fun onRoomConnected(enxRoom: EnxRoom, roomMetaData: JSONObject) {
        EnxLoader.hideDialog()
        val role = JsonParser.getRole(roomMetaData).orEmpty()
        isModerator = role == "moderator"
        roomMode = JsonParser.getMode(roomMetaData).orEmpty()
        isAudioOnlyRoom = roomMetaData.optJSONObject("room")?.optJSONObject("settings")
            ?.optBoolean("audio_only") == true
        if (isSettingHost) {
            setting.enxRoom = enxRoom
            setting.roomModeS = roomMode
            setting.isModerator = isModerator
            setting.clientID = JsonParser.getAppUser(roomMetaData)?.clientId.orEmpty()
            setting.isKnock = JsonParser.getIsKnock(roomMetaData)
            setting.isAudioOnlyRoom = isAudioOnlyRoom
        }
        isAudience = role == "audience"
        isViewer = role == "viewer"
        if (setting.isVadEnable) enxRoom.enableVad(true)
        JsonParser.getUserList(roomMetaData)?.let { list ->
            for (i in 0 until list.length()) addUser(list.getJSONObject(i))
        }
        observer.connectToRoom(enxRoom, roomMetaData)
        localStream = enxRoom.getLocalStream(localStreamOptions).also { enxRoom.publish(it) }
        showCallScreen()
    }

    override fun onRoomError(jsonObject: JSONObject) {
        EnxLoader.hideDialog()
        observer.connectError(jsonObject)
    }

    override fun onRoomDisConnected(jsonObject: JSONObject) {
        EnxLoader.hideDialog()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(notificationReceiver)
        enxMoreView?.hideDialog()
        leaveSheet?.dismiss()
        closePollDialog()
        pollResultDialog?.dismiss()
        observer.disconnect(jsonObject)
    }

    // ─── Call screen ─────────────────────────────────────────────────────────

    private fun showCallScreen() {
        val stream = localStream ?: return
        remoteView.orientation = LinearLayout.VERTICAL
        callView.addView(remoteView, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(callView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val isLecture = roomMode == EnxConstants.LECTURE_MODE
        enxLocalView = EnxLocalView(activity, stream, if (isLecture) this else null, isModerator, roomMode).also {
            callView.addView(it, RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            it.updateViewSize(false)
            if (isAudioOnly()) it.hideLocalView()
        }

        if (setting.enxTopButtonList.isNotEmpty()) callView.addView(EnxTopView(activity, setting.enxTopButtonList))

        initLocalData()
        createMoreList()
        enxBottomView = EnxBottomOptionView(activity, bottomButtons, Utils.getScreenWidth(activity), isViewer).also {
            it.background = Utils.customBackground(activity, setting.colorBottomBar)
            callView.addView(it, RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            })
        }
    }

    private fun isAudioOnly() = isAudioOnlyRoom || isAudioOnlyCall

    /**
     * The bottom bar: the configured option models with their images, else the configured event
     * list, else the buttons the embedded settings built, else the default six. Menu options go to
     * the MORE list instead, and audio-only calls lose the video-only buttons.
     */
    private fun initLocalData() {
        val menuNames = EnxSetting.MenuOption.values().map { it.name }
        bottomButtons = when {
            setting.enxRequiredEventOptionList.isNotEmpty() -> setting.enxRequiredEventOptionList
                .filter { it.optionTag.name !in menuNames }
                .map { option ->
                    EnxButton(activity, option.optionTag.tag).apply {
                        setImage(option.eventImageNormal, option.eventImageSelected)
                        isSelected = option.isSelected
                    }
                }
            setting.enxRequiredEventList.isNotEmpty() -> setting.enxRequiredEventList
                .filter { it.name !in menuNames }.map { EnxButton(activity, it.tag) }
            setting.enxBottomButtonList.isNotEmpty() -> setting.enxBottomButtonList
            else -> listOf(
                EnxRequiredEventsOption.AUDIO, EnxRequiredEventsOption.VIDEO,
                EnxRequiredEventsOption.SWITCH_CAMERA, EnxRequiredEventsOption.SWITCH_AUDIO,
                EnxRequiredEventsOption.GROUP_CHAT, EnxRequiredEventsOption.DISCONNECT
            ).map { EnxButton(activity, it.tag) }
        }.toMutableList()
        if (isAudioOnly()) {
            EnxSetting.NotAudioOnlyOption.values().forEach {
                bottomButtons.removeAll(EnxVideoViewInitLocalDataFilter(EnxRequiredEventsOption.valueOf(it.name).tag))
            }
        }
        for (button in bottomButtons) {
            if (button.getUnSelectedRes() == -1) setDefaultImage(button)
            button.setOnClickListener(this)
        }
        buttonOf(EnxRequiredEventsOption.AUDIO)?.isSelected = localStream?.isAudioMuted == true
        buttonOf(EnxRequiredEventsOption.VIDEO)?.isSelected = localStream?.isVideoMuted == true
    }

    private fun setDefaultImage(button: EnxButton) {
        when (button.target) {
            EnxRequiredEventsOption.AUDIO.tag -> button.setImage(R.drawable.audio_on, R.drawable.audio_off)
            EnxRequiredEventsOption.VIDEO.tag -> button.setImage(R.drawable.video_on, R.drawable.video_off)
            EnxRequiredEventsOption.SWITCH_CAMERA.tag ->
                button.setImage(R.drawable.camera_rotaion_off, R.drawable.camera_rotaion_on)
            EnxRequiredEventsOption.SWITCH_AUDIO.tag -> button.setImage(R.drawable.ic_audio_mode_speaker)
            EnxRequiredEventsOption.GROUP_CHAT.tag -> button.setImage(R.drawable.group_chat, R.drawable.group_chat_noti)
            EnxRequiredEventsOption.DISCONNECT.tag -> button.setImage(R.drawable.end_call_new)
            EnxRequiredEventsOption.MORE.tag -> button.setImage(R.drawable.menu, R.drawable.menu_selected)
            EnxRequiredEventsOption.RAISE_HAND.tag -> button.setImage(R.drawable.raise_hand, R.drawable.hand_raised)
        }
    }

    private fun buttonOf(option: EnxRequiredEventsOption): EnxButton? =
        bottomButtons.firstOrNull { it.target == option.tag }

    /**
     * One more-menu entry per menu option the configuration names, as option models or as plain
     * events; audio-only calls drop the video-only entries.
     */
    private fun createMoreList() {
        val menuNames = EnxSetting.MenuOption.values().map { it.name }
        moreList.clear()
        if (setting.enxRequiredEventOptionList.isNotEmpty()) {
            setting.enxRequiredEventOptionList
                .filter { it.optionTag.name in menuNames && !(isAudioOnly() && EnxVideoViewCreateMoreListFilter(it)) }
                .forEach {
                    moreList.add(MoreModel(it.eventImageNormal, it.eventImageSelected, it.name, it.isSelected, it.isSwitch, it.optionTag.name))
                }
        } else {
            setting.enxRequiredEventList
                .filter { it.name in menuNames && !(isAudioOnly() && EnxVideoViewCreateMoreListOptionFilter(it)) }
                .forEach { moreList.add(MoreModel(R.drawable.menu, R.drawable.menu_selected, it.name, false, false, it.name)) }
        }
    }

    private fun addRemoteTile(stream: EnxStream) {
        val tile = FrameLayout(activity)
        val playerView = EnxPlayerView(activity, EnxPlayerView.ScalingType.SCALE_ASPECT_FILL, false)
        stream.attachRenderer(playerView)
        tile.addView(playerView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tile.addView(TextView(activity).apply {
            text = stream.name
            setTextColor(Color.WHITE)
            setPadding(20, 10, 20, 10)
        }, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        remoteTiles.put(stream.clientId, tile)?.let { remoteView.removeView(it) }
        remoteView.addView(tile, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    // ─── Participants ─────────────────────────────────────────────────────────

    private fun addUser(user: JSONObject) {
        val clientId = JsonParser.getclientId(user).orEmpty()
        users[clientId] = UserModel(
            clientId, JsonParser.getParticipantName(user), JsonParser.getParticipantRole(user).orEmpty(),
            user.optString("user_ref"), false, false, false, false
        )
        if (isSettingHost) setting.setParticipantList(users.values.toList())
    }

    override fun onUserConnected(jsonObject: JSONObject) {
        addUser(jsonObject)
        playSound(EnxConstants.Participant_Joined, "new_user")
        if (setting.isShowUserMovementUpdate) {
            Utils.showTextMessage(JsonParser.getParticipantName(jsonObject) + " joined", activity)
        }
    }

    override fun onUserDisConnected(jsonObject: JSONObject) {
        val clientId = JsonParser.getclientId(jsonObject).orEmpty()
        users.remove(clientId)
        if (isSettingHost) setting.setParticipantList(users.values.toList())
        remoteTiles.remove(clientId)?.let { remoteView.removeView(it) }
        playSound(EnxConstants.Participant_Left, "user_exit")
        if (setting.isShowUserMovementUpdate) {
            Utils.showTextMessage(JsonParser.getParticipantName(jsonObject) + " left", activity)
        }
    }

    override fun onStreamAdded(enxStream: EnxStream) {
        addRemoteTile(enxStream)
    }

    override fun onRemoteMediaUpdate(jsonObject: JSONObject) {
        users[jsonObject.optString("clientId")]?.apply {
            isAudioMuted = jsonObject.optBoolean("audioMuted")
            isVideoMuted = jsonObject.optBoolean("videoMuted")
        }
    }

    /** User data from another participant: what no panel consumes goes to the host. */
    override fun onUserDataReceived(jsonObject: JSONObject) {
        val data = jsonObject.optJSONObject("message") ?: JSONObject()
        when (data.optString("type")) {
            EnxConstants.POLL_START -> showPollDialog(data.getJSONObject("data"))
            EnxConstants.POLL_EXTEND -> if (pollDialog != null && data.optString("id") == pollDialogId) {
                startPollTimer(pollSecondsLeft + data.optLong("extended_duration"))
            }
            POLL_STOP -> if (data.optString("id") == pollDialogId) closePollDialog()
            POLL_ANSWER -> {
                ExpandableListDataItems.updateData(data, false, false)
                enxPollingView?.pollUpdateData()
            }
            POLL_RESULT -> showPollResult(data.getJSONObject("data"))
            "new-question", "answered_typed", "answered_live", "answer_declined", "delete-question" ->
                updateQnA(data, false, EnxVideoViewUserDataFilter(qnaIdOf(data)))
            else -> observer.onUserDataReceived(jsonObject)
        }
    }

    /** Plays a meeting sound (MusicPlayerService's file name) when its saved setting is on. */
    private fun playSound(settingKey: String, fileName: String) {
        if (Prefs.with(activity)?.getBoolean(settingKey) == true) {
            activity.startService(
                Intent(activity, MusicPlayerService::class.java).putExtra("Local_Audio_File_Name", fileName)
            )
        }
    }

    // ─── Self controls ────────────────────────────────────────────────────────

    override fun onClick(view: View?) {
        val button = view as? EnxButton ?: return
        val stream = localStream ?: return Utils.roomNotConnected(activity)
        when (button.target) {
            EnxRequiredEventsOption.AUDIO.tag -> stream.muteSelfAudio(!stream.isAudioMuted)
            EnxRequiredEventsOption.VIDEO.tag -> stream.muteSelfVideo(!stream.isVideoMuted)
            EnxRequiredEventsOption.SWITCH_CAMERA.tag -> {
                stream.switchCamera()
                setting.setCameraPosition(!setting.isFontCamera)
                button.isSelected = !setting.isFontCamera
            }
            EnxRequiredEventsOption.SWITCH_AUDIO.tag -> enxRoom?.let {
                EnxDeviceListDialog(EnxVideoViewDeviceListener(this))
                    .showDialog(activity, it.getDevices(), it.getSelectedDevice())
            }
            EnxRequiredEventsOption.DISCONNECT.tag -> leaveRoom()
            EnxRequiredEventsOption.MORE.tag -> showMoreView()
        }
    }

    override fun onAudioEvent(jsonObject: JSONObject) {
        buttonOf(EnxRequiredEventsOption.AUDIO)?.isSelected = localStream?.isAudioMuted == true
    }

    override fun onVideoEvent(jsonObject: JSONObject) {
        buttonOf(EnxRequiredEventsOption.VIDEO)?.isSelected = localStream?.isVideoMuted == true
    }

    internal fun switchAudioOutput(device: String) {
        enxRoom?.switchMediaDevice(device)
    }

    /**
     * With "Ask To Confirm When Leaving Meeting" on, the leave sheet asks first; a moderator can
     * end the meeting for everyone from it.
     */
    private fun leaveRoom() {
        if (Prefs.with(activity)?.getBoolean(EnxConstants.Ask_To_Confirm_When_Leaving_Meeting) != true) {
            enxRoom?.disconnect()
            return
        }
        val binding = DialogLeaveMeetingBinding.inflate(LayoutInflater.from(activity))
        val sheet = BottomSheetDialog(activity)
        sheet.setContentView(binding.root)
        binding.tvEndMeeting.visibility = if (isModerator) View.VISIBLE else View.GONE
        binding.tvLeaveMeeting.setOnClickListener {
            sheet.dismiss()
            enxRoom?.disconnect()
        }
        binding.tvEndMeeting.setOnClickListener {
            sheet.dismiss()
            enxRoom?.destroy()
        }
        binding.tvCancel.setOnClickListener { sheet.dismiss() }
        val bottomSheet = sheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
        bottomSheet.viewTreeObserver.addOnGlobalLayoutListener(
            EnxVideoViewLeaveMeetingLayoutListener(bottomSheet, this, BottomSheetBehavior.from(bottomSheet))
        )
        leaveSheet = sheet
        sheet.show()
    }

    internal fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    // ─── More menu ────────────────────────────────────────────────────────────

    private fun showMoreView() {
        val moreView = enxMoreView ?: EnxMoreView(this, activity, moreList).also { enxMoreView = it }
        moreView.showDialog()
    }

    override fun onItemClickListener(position: Int, status: Boolean) = onMoreItemClick(moreList[position], status)

    override fun onItemClick(position: Int, status: Boolean) = onMoreItemClick(moreList[position], status)

    /** A more-menu row was tapped (status true) or its switch was set to status. */
    private fun onMoreItemClick(item: MoreModel, status: Boolean) {
        when (item.tag) {
            EnxRequiredEventsOption.POLLING.name -> showPollingView()
            EnxRequiredEventsOption.QNA.name -> showQnAView()
        }
    }

    /** Sends user data to [recipients] (clientIds), or to everyone else when it is null. */
    private fun sendToRoom(data: JSONObject, recipients: List<String>?) {
        enxRoom?.sendUserData(data, recipients == null, recipients)
    }

    /** The clientIds of the room's moderators, or of its other roles when [moderators] is false. */
    private fun clientIdsOf(moderators: Boolean): List<String> =
        users.values.filter { (it.role == "moderator") == moderators }.map { it.clientId }

    /** The local user as the room lists them. */
    private val selfUser: UserModel?
        get() = users[localStream?.clientId]

    // ─── Polls ────────────────────────────────────────────────────────────────

    private var enxPollingView: EnxPollingView? = null
    /** A participant's answer dialog, the id of its poll and the seconds it has left. */
    private var pollDialog: Dialog? = null
    private var pollDialogBinding: PollDialogBinding? = null
    private var pollDialogId = ""
    private var pollTimer: CountDownTimer? = null
    private var pollSecondsLeft = 0L
    private var pollResultDialog: Dialog? = null

    /** The moderator's poll panel; the polls themselves live in ExpandableListDataItems. */
    private fun showPollingView() {
        enxMoreView?.hideDialog()
        if (!isModerator || enxPollingView != null) return
        enxPollingView = EnxPollingView(activity, this).also { addView(it) }
        observer.onPageSlide(EnxPageSlideEventName.ENXPOLLING, true)
    }

    private fun closePollingView() {
        enxPollingView?.let { removeView(it) } ?: return
        enxPollingView = null
        observer.onPageSlide(EnxPageSlideEventName.ENXPOLLING, false)
    }

    /**
     * The moderator's poll actions. A new poll and a re-poll (a new round of the same question
     * under a new id) are stored and go to the participants; so do extensions and stops. A
     * published result goes to the participants, and to the moderators too when [isModerator].
     */
    override fun onPollEvent(eventName: String, pollData: JSONObject, pollConst: String?, isModerator: Boolean) {
        when (eventName) {
            "create-poll", "re_poll" -> {
                ExpandableListDataItems.setData(pollData.getJSONObject("data"))
                enxPollingView?.pollUpdateData()
                sendToRoom(pollData, clientIdsOf(false))
            }
            "poll_extend" -> sendToRoom(pollData, clientIdsOf(false))
            "stop_poll" -> {
                ExpandableListDataItems.updateData(pollData.getJSONObject("polls").getJSONObject(pollConst!!), true, false)
                enxPollingView?.pollUpdateData()
                sendToRoom(JSONObject().put("type", POLL_STOP).put("id", pollConst), clientIdsOf(false))
            }
            "publish_poll" -> sendToRoom(
                JSONObject().put("type", POLL_RESULT).put("data", pollData), if (isModerator) null else clientIdsOf(false)
            )
        }
    }

    private fun showDialog(root: View) = Dialog(activity).apply {
        setContentView(root)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        show()
    }

    /** A participant answers [poll] (the poll-start data) once, before its time runs out. */
    private fun showPollDialog(poll: JSONObject) {
        closePollDialog()
        val options = poll.getJSONObject("options")
        optionDialogAdapter = OptionDialogAdapter(
            ArrayList((1..options.length()).map { OptionModel("opt$it", options.getString("opt$it")) })
        )
        val optionKey = AtomicReference<String?>()
        val optionValue = AtomicReference<String?>()
        optionDialogAdapter.setItemClickListener(EnxVideoViewAnswerItemClickListener(optionKey, optionValue, this))
        val binding = PollDialogBinding.inflate(LayoutInflater.from(activity))
        binding.tvQues.text = poll.optString("question")
        binding.rvOption.layoutManager = LinearLayoutManager(activity)
        binding.rvOption.adapter = optionDialogAdapter
        binding.ivClose.setOnClickListener { closePollDialog() }
        binding.btnSubmit.setOnClickListener {
            val choice = optionValue.get()
                ?: return@setOnClickListener Utils.showTextMessage(activity.getString(R.string.enx_error_select_poll_option), activity)
            val self = selfUser
            val answer = JSONObject().put("id", poll.optString("id")).put("optionSelectedValue", choice)
                .put("name", self?.name).put("user_ref", self?.userRef).put("clientId", self?.clientId)
            sendToRoom(JSONObject().put("type", POLL_ANSWER).put("data", answer), clientIdsOf(true))
            closePollDialog()
        }
        pollDialogBinding = binding
        pollDialogId = poll.optString("id")
        pollDialog = showDialog(binding.root).apply { setCancelable(false) }
        startPollTimer(poll.optLong("duration"))
    }

    /** Counts the answer dialog down from [seconds]; it closes when they run out. */
    private fun startPollTimer(seconds: Long) {
        pollTimer?.cancel()
        pollTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                pollSecondsLeft = (millisUntilFinished + 999) / 1000
                pollDialogBinding?.tvTimer?.text = String.format("%02d:%02d", pollSecondsLeft / 60, pollSecondsLeft % 60)
            }

            override fun onFinish() = closePollDialog()
        }.start()
    }

    private fun closePollDialog() {
        pollTimer?.cancel()
        pollTimer = null
        pollDialog?.dismiss()
        pollDialog = null
        pollDialogBinding = null
        pollDialogId = ""
    }

    /** A published result: the question, a pie slice and a chip of the same colour per option. */
    private fun showPollResult(poll: JSONObject) {
        val options = poll.getJSONObject("options")
        val result = poll.optJSONObject("result") ?: JSONObject()
        val chips = (1..options.length()).map {
            ChipModel(options.getString("opt$it"), Color.HSVToColor(floatArrayOf(360f * (it - 1) / options.length(), 0.7f, 0.85f)))
        }
        val binding = DialogPollResultBinding.inflate(LayoutInflater.from(activity))
        binding.tvQues.text = poll.optString("question")
        binding.pieView.setData((1..options.length()).map { result.optInt("opt$it") }, chips.map { it.chipColor })
        chips.forEach {
            binding.tagGroup.addView(Chip(activity).apply {
                text = it.chipName
                chipBackgroundColor = ColorStateList.valueOf(it.chipColor)
            })
        }
        pollResultDialog?.dismiss()
        val dialog = showDialog(binding.root)
        binding.ivClose.setOnClickListener { dialog.dismiss() }
        pollResultDialog = dialog
    }

    // ─── Q&A ──────────────────────────────────────────────────────────────────

    private var enxQnAView: EnxQnAView? = null
    /** The room's questions and their answers, as this participant has received them. */
    private val qnaList = mutableListOf<QnA>()

    private fun showQnAView() {
        enxMoreView?.hideDialog()
        if (enxQnAView != null) return
        enxQnAView = EnxQnAView(activity, this).also {
            it.selfClientID = localStream?.clientId.orEmpty()
            addView(it)
            it.updateListData(qnaList, isModerator)
        }
        observer.onPageSlide(EnxPageSlideEventName.ENXQNA, true)
    }

    private fun closeQnAView() {
        enxQnAView?.let { removeView(it) } ?: return
        enxQnAView = null
        observer.onPageSlide(EnxPageSlideEventName.ENXQNA, false)
    }

    private fun qnaIdOf(data: JSONObject) = data.optJSONObject("qna")?.optString("id") ?: data.optString("qnaId")

    /**
     * The local user's Q&A action: it updates the list and goes to the others with the sender's
     * name, user_ref and clientId; a private answer only to the moderators and the asker.
     */
    override fun onQnAEvent(eventName: String, data: JSONObject) {
        val self = selfUser ?: return
        data.put("name", self.name).put("user_ref", self.userRef).put("clientId", self.clientId)
        val asker = qnaList.firstOrNull(EnxVideoViewQnAEventFilter(qnaIdOf(data)))?.qna?.clientID
        updateQnA(data, true, EnxVideoViewQnAEventFilter(qnaIdOf(data)))
        val isPrivate = data.optJSONObject("qna")?.optBoolean("private") == true
        sendToRoom(data, if (isPrivate) clientIdsOf(true) + listOfNotNull(asker) else null)
    }

    /** Applies a Q&A event of [data]'s sender to the question [matches] finds. */
    private fun updateQnA(data: JSONObject, isOwn: Boolean, matches: (QnA) -> Boolean) {
        val qna = data.optJSONObject("qna")
        val question = qnaList.firstOrNull(matches)?.qna
        when (data.optString("type")) {
            "new-question" -> if (qna != null && question == null) {
                qnaList.add(QnA("new-question", Qa(
                    qna.optString("id"), qna.optString("timestamp").toLongOrNull(), qna.optString("question"),
                    qna.optString("status"), data.optString("clientId"), data.optString("name"),
                    data.optString("user_ref"), isInitiator = isOwn
                )))
            }
            "answered_typed" -> qna?.optJSONObject("ans")?.let { ans ->
                question?.status = qna.optString("status")
                question?.answer?.add(Answer(
                    ans.optString("id"), ans.optString("ans"), ans.optString("timestamp").toLongOrNull(),
                    data.optString("name"), data.optString("user_ref"), data.optString("clientId")
                ))
            }
            "answered_live", "answer_declined" -> if (qna != null) question?.status = qna.optString("status")
            "delete-question" -> qnaList.removeAll(matches)
        }
        enxQnAView?.updateListData(qnaList, isModerator)
    }

    // ─── Raise hand ───────────────────────────────────────────────────────────

    override fun raiseHandClick() {
    }

    /** The local tile never asks for full screen; it keeps its size. */
    override fun fullScreenViewClick() {
    }

    // ─── Host ─────────────────────────────────────────────────────────────────

    /** Returns true when an open panel took the back press. */
    fun onBackPressed(): Boolean {
        confirmationOption?.let { return it.onBackPressed() }
        leaveSheet?.takeIf { it.isShowing }?.let {
            it.dismiss()
            return true
        }
        enxPollingView?.let {
            if (!it.onBackPressed()) closePollingView()
            return true
        }
        enxQnAView?.let {
            closeQnAView()
            return true
        }
        return false
    }

    fun configurationChanged(newConfig: Configuration) {
        confirmationOption?.configurationChanged(newConfig)
        enxLocalView?.updateViewSize(false)
        enxMoreView?.configurationChanged(newConfig)
        enxPollingView?.configurationChanged(newConfig)
        enxQnAView?.configurationChanged(newConfig)
    }

    private companion object {
        /** Poll user data the kit sends besides EnxConstants' poll-start and poll-extend. */
        const val POLL_STOP = "poll-stop"
        const val POLL_ANSWER = "poll-answer"
        const val POLL_RESULT = "poll-result"
    }
}
