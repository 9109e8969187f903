/*
 * The kit's main view, which a host puts on screen with a meeting token and an observer. It shows
 * the pre-join preview (unless pre-screening is off), joins the room with the chosen audio, video
 * and audio-only flags while EnxLoader is up, and then builds the call screen: remote tiles, the
 * draggable local tile, the top bar and the bottom bar of EnxButtons built from EnxSetting. It is
 * the room's observer, fills EnxSetting's state when the room connects, and answers the host's
 * EnxSetting calls, which reach it as "Notification-Event" local broadcasts. The panels it opens
 * hand their events back to it, and it forwards back presses and configuration changes to them:
 * the participant list (a bottom sheet whose handle is upArrow), the lobby of knock rooms (the
 * waiting screen for a joiner, the lobby list for moderators) and the group and private chat.
 * The MORE menu holds the room controls the configuration names and the user's role and the room
 * mode allow; their state is the room's answer, and the saved conference settings and meeting
 * sounds take effect on the call screen.
 */
package com.beltetro.enxuikit_android.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.os.SystemClock
import android.provider.OpenableColumns
import android.util.Base64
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

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.adapter.EnxChatAdapter
import com.beltetro.enxuikit_android.adapter.EnxMoreViewAdapter
import com.beltetro.enxuikit_android.adapter.FloorRequestAdapter
import com.beltetro.enxuikit_android.adapter.LobbyDialogAdapter
import com.beltetro.enxuikit_android.adapter.OptionDialogAdapter
import com.beltetro.enxuikit_android.adapter.ParticipantListAdapter
import com.beltetro.enxuikit_android.databinding.DialogBinding
import com.beltetro.enxuikit_android.databinding.DialogLeaveMeetingBinding
import com.beltetro.enxuikit_android.databinding.LobbyViewBinding
import com.beltetro.enxuikit_android.databinding.RasedHandNotiLayoutBinding
import com.beltetro.enxuikit_android.listener.EnxCurrentPageBackListener
import com.beltetro.enxuikit_android.listener.LobbyItemClickListener
import com.beltetro.enxuikit_android.model.participant.EnxSendUserDataModel
import com.beltetro.enxuikit_android.model.participant.LobbyModel
import com.beltetro.enxuikit_android.databinding.DialogPollResultBinding
import com.beltetro.enxuikit_android.databinding.PollDialogBinding
import com.beltetro.enxuikit_android.listener.EnxPollListener
import com.beltetro.enxuikit_android.listener.EnxQnAListener
import com.beltetro.enxuikit_android.model.participant.ExpandableListDataItems
import com.beltetro.enxuikit_android.model.participant.UserModel
import com.beltetro.enxuikit_android.model.participant.chat.ChatModel
import com.beltetro.enxuikit_android.model.participant.chat.PrivateChatModel
import com.beltetro.enxuikit_android.model.participant.more.MoreModel
import com.beltetro.enxuikit_android.model.participant.polling.ChipModel
import com.beltetro.enxuikit_android.model.participant.polling.OptionModel
import com.beltetro.enxuikit_android.model.participant.qna.Answer
import com.beltetro.enxuikit_android.model.participant.qna.Qa
import com.beltetro.enxuikit_android.model.participant.qna.QnA
import com.beltetro.enxuikit_android.model.participant.webinar.FloorRequestList
import com.beltetro.enxuikit_android.model.participant.webinar.FloorRequestModel
import com.beltetro.enxuikit_android.observer.EnxVideoStateObserver
import com.beltetro.enxuikit_android.utility.EnxButton
import com.beltetro.enxuikit_android.utility.EnxConstants
import com.beltetro.enxuikit_android.utility.EnxDeviceListDialog
import com.beltetro.enxuikit_android.utility.EnxLoader
import com.beltetro.enxuikit_android.utility.EnxLocalView
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxPageSlideEventName
import com.beltetro.enxuikit_android.utility.EnxSetting.EnxRequiredEventsOption
import com.beltetro.enxuikit_android.utility.EnxSetting.MenuOption
import com.beltetro.enxuikit_android.utility.ForegroundService
import com.beltetro.enxuikit_android.utility.JsonParser
import com.beltetro.enxuikit_android.utility.MediaProjectionIntentHolder
import com.beltetro.enxuikit_android.utility.MusicPlayerService
import com.beltetro.enxuikit_android.utility.Prefs
import com.beltetro.enxuikit_android.utility.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip

import enx_rtc_android.Controller.EnxPlayerView
import enx_rtc_android.Controller.EnxRoom
import enx_rtc_android.Controller.EnxRoom.EnxPubMode
import enx_rtc_android.Controller.EnxRoomObserver
import enx_rtc_android.Controller.EnxStream

import org.json.JSONObject

import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * Built only in code, which the ViewConstructor suppression allows. It implements the room
 * observer and every panel callback, so each panel it opens is given this view as its listener.
 */
@SuppressLint("ViewConstructor")
class EnxVideoView(
    private val activity: Activity,
    private val token: String,
    private val observer: EnxVideoStateObserver,
) : CoordinatorLayout(activity), EnxConfirmationOption.EnxConfirmationListener, EnxRoomObserver,
    View.OnClickListener, EnxLocalView.EnxRaiseHandListener, EnxMoreViewAdapter.EnxMoreViewAdapterListener,
    ParticipantListAdapter.ParticipantItemClickListener, LobbyItemClickListener,
    EnxChatView.EnxChatViewListener, EnxChatAdapter.DownloadFileClickListener,
    EnxPollListener, EnxQnAListener, EnxRoomSetting.EnxRoomSettingListener, EnxCurrentPageBackListener {

    /**
     * The process-wide settings object. This view reads it freely but writes its state only while
     * isSettingHost is true.
     */
    private val setting = EnxSetting.getInstance(activity)

    /**
     * Set from the role in onRoomConnected; an audience member gets EnxAudienceView instead of a
     * published stream.
     */
    internal var isAudience = false
    /**
     * Passed to the bottom bar, and updated there when this user's role changes.
     */
    internal var isViewer = false
    /**
     * Created with the view so it exists before the participant sheet does; showParticipantSheet
     * gives it its image and its toggle.
     */
    internal val upArrow = ImageView(activity)
    /**
     * Assigned only in showPollDialog, so reading it before the first poll dialog throws.
     */
    internal lateinit var optionDialogAdapter: OptionDialogAdapter
    /**
     * Recomputed on every read, so it follows rotation.
     */
    internal val windowHeight: Int
        get() = Utils.getScreenHeight(activity)

    /**
     * This view's own call; EnxSetting, one per process, mirrors it only for its video view, which
     * is also the only one whose broadcasts this view takes. A new view becomes that view unless a
     * meeting in another activity that is still open holds it.
     */
    private val isSettingHost: Boolean
        get() = setting.videoView === this
    private var isModerator = false
    private var roomMode = ""
    private var isAudioOnlyCall = false
    private var isAudioOnlyRoom = false

    private var confirmationOption: EnxConfirmationOption? = null
    /**
     * Null until joinRoom runs. Every room action uses ?. so that taps made before joining do
     * nothing.
     */
    private var enxRoom: EnxRoom? = null
    private var localStream: EnxStream? = null
    /**
     * Built in joinRoom from the chosen mute flags and used in onRoomConnected to create the
     * published stream.
     */
    private var localStreamOptions = JSONObject()
    private var enxLocalView: EnxLocalView? = null

    /** The call screen: remote tiles below, bars and the local tile above them. */
    private val callView = RelativeLayout(activity)
    /**
     * Vertical; each remote tile gets weight 1 in tile mode, so N tiles share the height equally.
     */
    private val remoteView = LinearLayout(activity)
    /**
     * Keyed by clientId in insertion order, so there is at most one tile per participant.
     */
    private val remoteTiles = LinkedHashMap<String, View>()
    /**
     * Rebuilt by initLocalData and trimmed by dropVideoOnlyButtons; addBottomBar shows its current
     * contents.
     */
    private var bottomButtons: MutableList<EnxButton> = mutableListOf()
    private var enxBottomView: EnxBottomOptionView? = null
    private val moreList: MutableList<MoreModel> = mutableListOf()
    private var enxMoreView: EnxMoreView? = null
    private var leaveSheet: BottomSheetDialog? = null
    private var enxAudioOnlyView: EnxAudioOnlyView? = null

    /** Everyone in the room, the local user included, in the order they joined. */
    private val users = LinkedHashMap<String, UserModel>()

    /**
     * EnxSetting's calls after joining arrive here; each is acted on only while the room is
     * connected.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every EnxVideoView in the process registers for the same action. Only the setting
            // host with a connected room acts, so a host call is carried out once.
            val room = enxRoom?.takeIf { it.isConnected && isSettingHost } ?: return
            when (intent.getStringExtra("eventName")) {
                "sendUserData" -> (intent.getSerializableExtra("data") as? EnxSendUserDataModel)?.let {
                    // A missing or wrongly typed "data" extra fails the cast and the event is
                    // dropped.
                    room.sendUserData(it.userData, it.broadcast, it.recipients)
                }
                "closeChatPage" -> closeChat()
                "startStreaming" -> room.startStreaming(setting.liveStreamInfo)
                "stopStreaming" -> room.stopStreaming()
            }
        }
    }

    init {
        setBackgroundColor(Color.BLACK)
        // The current owner's activity, if any.
        val held = setting.videoView?.activity
        // Ownership passes to this view when there is no owner, when the owner sits in this same
        // activity, or when its activity is closing. A view whose activity is still open keeps it.
        if (held == null || held === activity || held.isFinishing || held.isDestroyed) setting.videoView = this
        // Registered for the view's whole life and unregistered only in onRoomDisConnected.
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(notificationReceiver, IntentFilter("Notification-Event"))
        // With confirmation on, the preview chooses the mute flags and calls selectedOption.
        // Otherwise the call joins at once with the saved flags.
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
        // The preview is removed before joining, so the loader and the call screen do not sit over
        // it.
        confirmationOption?.let { removeView(it) }
        confirmationOption = null
        joinRoom(isAudio, isVideo, isAudioOnly)
    }

    /**
     * isAudio and isVideo are true when that medium joins muted, as the preview reports them.
     */
    private fun joinRoom(isAudio: Boolean, isVideo: Boolean, isAudioOnly: Boolean) {
        isAudioOnlyCall = isAudioOnly
        // Mirrored only by the host, so another view's audio-only choice never overwrites the
        // shared setting.
        if (isSettingHost) setting.isAudioOnlyCall = isAudioOnly
        localStreamOptions = JsonParser.getLocalStreamJsonObject(isAudio, isVideo, isAudioOnly)!!
        // The loader stays up until onRoomConnected, onRoomAwaited, onRoomError or
        // onRoomDisConnected hides it.
        EnxLoader.showDialog(activity, false)
        // This view is the room's observer, so the outcome of connect arrives through the
        // overrides below.
        enxRoom = EnxRoom(activity, this).also {
            it.connect(
                token, JsonParser.getRoomInfo(activity, setting.isAudioOnlyViewMode),
                JsonParser.getAdvanceOptionInfo()
            )
        }
    }

    override fun onRoomConnected(enxRoom: EnxRoom, roomMetaData: JSONObject) {
        EnxLoader.hideDialog()
        // A knock-room joiner who was waiting and has now been admitted loses the lobby screen
        // here.
        leaveLobby()
        // Set before the roster is read, so users[myClientId] and the self checks in later
        // handlers find the local user.
        myClientId = JsonParser.getAppUser(roomMetaData)?.clientId.orEmpty()
        val role = JsonParser.getRole(roomMetaData).orEmpty()
        isModerator = role == "moderator"
        roomMode = JsonParser.getMode(roomMetaData).orEmpty()
        isAudioOnlyRoom = roomMetaData.optJSONObject("room")?.optJSONObject("settings")
            ?.optBoolean("audio_only") == true
        // Role, mode, knock and audio-only flags reach the shared settings only from the owning
        // view.
        if (isSettingHost) {
            setting.enxRoom = enxRoom
            setting.roomModeS = roomMode
            setting.isModerator = isModerator
            setting.clientID = myClientId
            setting.isKnock = JsonParser.getIsKnock(roomMetaData)
            setting.isAudioOnlyRoom = isAudioOnlyRoom
        }
        isAudience = role == "audience"
        isViewer = role == "viewer"
        if (setting.isVadEnable) enxRoom.enableVad(true)
        // Each roster entry goes through addUser. An entry whose clientId repeats replaces the
        // earlier one.
        JsonParser.getUserList(roomMetaData)?.let { list ->
            for (i in 0 until list.length()) addUser(list.getJSONObject(i))
        }
        // The host is told about the connection before the call screen is built.
        observer.connectToRoom(enxRoom, roomMetaData)
        if (isAudience) {
            showAudienceView()
        } else {
            // The stream is created from the options saved in joinRoom and published.
            // showCallScreen depends on localStream being set.
            localStream = enxRoom.getLocalStream(localStreamOptions).also { enxRoom.publish(it) }
            showCallScreen()
        }
        // Runs after the call screen is built: its status views join callView above the tiles, and
        // the floor state it replays finds the bottom buttons and the local tile already there.
        startRoomControls(enxRoom, roomMetaData)
    }

    override fun onRoomError(jsonObject: JSONObject) {
        EnxLoader.hideDialog()
        leaveLobby()
        // A failed connect also clears any lobby screen, then hands the error to the host, which
        // may close.
        observer.connectError(jsonObject)
    }

    override fun onRoomDisConnected(jsonObject: JSONObject) {
        EnxLoader.hideDialog()
        // Unregistered here, so EnxSetting broadcasts after the meeting ends reach no receiver of
        // this view.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(notificationReceiver)
        enxMoreView?.hideDialog()
        stopRoomControls(jsonObject)
        leaveSheet?.dismiss()
        leaveLobby()
        lobbyDialog?.dismiss()
        // The file picker was registered on the activity's registry and is not tied to a
        // lifecycle, so it is released here by hand.
        fileChooser?.unregister()
        closePollDialog()
        pollResultDialog?.dismiss()
        // The host is told last, after every dialog and panel of this view has been closed.
        observer.disconnect(jsonObject)
    }

    // ─── Call screen ─────────────────────────────────────────────────────────

    private fun showCallScreen() {
        // Without a local stream, as for an audience member, there is no call screen to build.
        val stream = localStream ?: return
        // In audio view mode EnxAudioOnlyView replaces the whole tile layout.
        if (setting.isAudioOnlyViewMode) return showAudioOnlyView()
        remoteView.orientation = LinearLayout.VERTICAL
        // Added first, so the remote tiles lie beneath everything added to callView afterwards.
        callView.addView(remoteView, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(callView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        enxLocalView = EnxLocalView(activity, stream, this, isModerator, roomMode).also {
            callView.addView(it, RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            it.updateViewSize(false)
            // In an audio-only room or call the local tile stays in the layout but its video is
            // hidden.
            if (isAudioOnly()) it.hideLocalView()
        }

        if (setting.enxTopButtonList.isNotEmpty()) callView.addView(EnxTopView(activity, setting.enxTopButtonList))

        // initLocalData must run before addBottomBar, which shows the bottomButtons it builds.
        initLocalData()
        createMoreList()
        addBottomBar()
        // The sheet is added to this CoordinatorLayout after callView, so it draws above the bars.
        if (setting.showParticipantList) showParticipantSheet()
    }

    /** Adds the bottom bar of bottomButtons, in place of the one shown before. */
    private fun addBottomBar() {
        // Called again by switchToAudioOnly; removing the old bar first keeps only one bar on
        // screen.
        enxBottomView?.let { callView.removeView(it) }
        enxBottomView = EnxBottomOptionView(activity, bottomButtons, Utils.getScreenWidth(activity), isViewer).also {
            it.background = Utils.customBackground(activity, setting.colorBottomBar)
            callView.addView(it, RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // The participant sheet's collapsed handle sits below the bar.
                if (setting.showParticipantList) bottomMargin = arrowSize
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
        // Enum names of the options that belong in the MORE menu. Event tags are matched against
        // these by name.
        val menuNames = EnxSetting.MenuOption.values().map { it.name }
        // The first non-empty source wins. For example, if no option models are configured but an
        // event list is, those events become plain buttons with default images.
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
            setting.enxBottomButtonList.isNotEmpty() -> setting.enxBottomButtonList.map { EnxButton(activity, it.target) }
            else -> listOf(
                EnxRequiredEventsOption.AUDIO, EnxRequiredEventsOption.VIDEO,
                EnxRequiredEventsOption.SWITCH_CAMERA, EnxRequiredEventsOption.SWITCH_AUDIO,
                EnxRequiredEventsOption.GROUP_CHAT, EnxRequiredEventsOption.DISCONNECT
            ).map { EnxButton(activity, it.tag) }
        }.toMutableList()
        // Video-only buttons are removed before the listeners and images are set.
        if (isAudioOnly()) dropVideoOnlyButtons()
        for (button in bottomButtons) {
            // -1 means the button has no configured image, so the default for its target is
            // applied.
            if (button.getUnSelectedRes() == -1) setDefaultImage(button)
            button.setOnClickListener(this)
        }
        // A selected AUDIO or VIDEO button means muted; with no stream yet both read as unmuted.
        buttonOf(EnxRequiredEventsOption.AUDIO)?.isSelected = localStream?.isAudioMuted == true
        buttonOf(EnxRequiredEventsOption.VIDEO)?.isSelected = localStream?.isVideoMuted == true
        // SWITCH_CAMERA is selected while the rear camera is in use.
        buttonOf(EnxRequiredEventsOption.SWITCH_CAMERA)?.isSelected = !setting.isFontCamera
    }

    private fun dropVideoOnlyButtons() {
        EnxSetting.NotAudioOnlyOption.values().forEach {
            // Each NotAudioOnlyOption is matched to the EnxRequiredEventsOption of the same name;
            // valueOf throws if a name has no match.
            bottomButtons.removeAll(EnxVideoViewInitLocalDataFilter(EnxRequiredEventsOption.valueOf(it.name).tag))
        }
    }

    private fun setDefaultImage(button: EnxButton) {
        // A target not listed here keeps no image.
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

    /**
     * Null when that option is not on the bar, so every state update aimed at a missing button is
     * skipped.
     */
    private fun buttonOf(option: EnxRequiredEventsOption): EnxButton? =
        bottomButtons.firstOrNull { it.target == option.tag }

    /**
     * One more-menu entry per menu option the configuration names and the user's role and the
     * room mode allow, as option models or as plain events; audio-only calls drop the video-only
     * entries. An entry with an on/off state shows the room's state.
     */
    private fun createMoreList() {
        val menuNames = EnxSetting.MenuOption.values().map { it.name }
        // Rebuilt from scratch on each refresh, so role, mode and state changes replace the old
        // entries instead of adding to them.
        moreList.clear()
        if (setting.enxRequiredEventOptionList.isNotEmpty()) {
            setting.enxRequiredEventOptionList
                .filter { it.optionTag.name in menuNames && !(isAudioOnly() && EnxVideoViewCreateMoreListFilter(it)) }
                .filter { isMoreItemAllowed(it.optionTag.name) }
                .forEach {
                    // A stateful entry shows the room's state rather than the configured
                    // isSelected. For example, RECORDING follows isRecording; entries with no
                    // state keep the configured flag.
                    val status = moreStatus(it.optionTag.name) ?: it.isSelected
                    moreList.add(MoreModel(it.eventImageNormal, it.eventImageSelected, it.name, status, it.isSwitch, it.optionTag.name))
                }
        } else {
            // Used when no option models are configured; if the event list is empty too, the menu
            // stays empty.
            setting.enxRequiredEventList
                .filter { it.name in menuNames && !(isAudioOnly() && EnxVideoViewCreateMoreListOptionFilter(it)) }
                .filter { isMoreItemAllowed(it.name) }
                .forEach { moreList.add(moreModelOf(MenuOption.valueOf(it.name))) }
        }
    }

    private fun addRemoteTile(stream: EnxStream) {
        val tile = FrameLayout(activity)
        val playerView = EnxPlayerView(activity, EnxPlayerView.ScalingType.SCALE_ASPECT_FILL, false)
        // The stream renders into this player, which becomes child 0 of the tile; layoutTile
        // relies on that position.
        stream.attachRenderer(playerView)
        tile.addView(playerView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tile.addView(TextView(activity).apply {
            text = stream.name
            setTextColor(Color.WHITE)
            setPadding(20, 10, 20, 10)
        }, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        // put returns the tile this clientId already had, which is removed so a repeated stream
        // still leaves one tile.
        remoteTiles.put(stream.clientId, tile)?.let { remoteView.removeView(it) }
        // Weight 1 with zero height is tile mode; layoutTile then switches it to a name row when
        // the list layout is active.
        remoteView.addView(tile, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        layoutTile(tile)
    }

    // ─── Participants ─────────────────────────────────────────────────────────

    private fun addUser(user: JSONObject) {
        val model = userModelOf(user, false)
        // A clientId that is already known is replaced rather than added twice.
        users[model.clientId] = model
        updateParticipants()
    }

    override fun onUserConnected(jsonObject: JSONObject) {
        addUser(jsonObject)
        // Plays only when the Participant_Joined setting has been saved as on.
        playSound(EnxConstants.Participant_Joined, "new_user")
        if (setting.isShowUserMovementUpdate) {
            Utils.showTextMessage(JsonParser.getParticipantName(jsonObject) + " joined", activity)
        }
    }

    override fun onUserDisConnected(jsonObject: JSONObject) {
        // A missing clientId becomes "", which matches no user and no tile.
        val clientId = JsonParser.getclientId(jsonObject).orEmpty()
        users.remove(clientId)
        updateParticipants()
        // The participant's tile, if any, leaves the screen with them.
        remoteTiles.remove(clientId)?.let { remoteView.removeView(it) }
        playSound(EnxConstants.Participant_Left, "user_exit")
        if (setting.isShowUserMovementUpdate) {
            Utils.showTextMessage(JsonParser.getParticipantName(jsonObject) + " left", activity)
        }
    }

    override fun onStreamAdded(enxStream: EnxStream) {
        addRemoteTile(enxStream)
        // The user model takes the stream's mute state, but only when the user is already in the
        // roster.
        users[enxStream.clientId]?.apply {
            isAudioMuted = enxStream.isAudioMuted
            isVideoMuted = enxStream.isVideoMuted
        }
        updateParticipants()
    }

    override fun onRemoteMediaUpdate(jsonObject: JSONObject) {
        // Missing keys read as false, so an update without them shows the user as unmuted.
        users[jsonObject.optString("clientId")]?.apply {
            isAudioMuted = jsonObject.optBoolean("audioMuted")
            isVideoMuted = jsonObject.optBoolean("videoMuted")
        }
        updateParticipants()
    }

    /** User data from another participant: what no panel consumes goes to the host. */
    override fun onUserDataReceived(jsonObject: JSONObject) {
        // Dispatch is by the type of the "message" object; a payload without one falls through to
        // the host.
        val data = jsonObject.optJSONObject("message") ?: JSONObject()
        when (data.optString("type")) {
            // getJSONObject throws when "data" is missing.
            EnxConstants.POLL_START -> showPollDialog(data.getJSONObject("data"))
            // Applies only to the dialog that is open for the same poll. For example, with 20
            // seconds left and extended_duration 30, the timer restarts at 50.
            EnxConstants.POLL_EXTEND -> if (pollDialog != null && data.optString("id") == pollDialogId) {
                startPollTimer(pollSecondsLeft + data.optLong("extended_duration"))
            }
            // A stop for another poll, or with no dialog open, is ignored because the id does not
            // match.
            POLL_STOP -> if (data.optString("id") == pollDialogId) closePollDialog()
            POLL_ANSWER -> {
                // Answers are counted in the shared poll store, then the moderator's open panel is
                // redrawn.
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
        // A key that was never saved reads as false, so each sound stays off until its setting is
        // turned on.
        if (Prefs.with(activity)?.getBoolean(settingKey) == true) {
            activity.startService(
                Intent(activity, MusicPlayerService::class.java).putExtra("Local_Audio_File_Name", fileName)
            )
        }
    }

    // ─── Participant list ─────────────────────────────────────────────────────

    private var myClientId = ""
    /** Knock room joiners waiting in the lobby, as a moderator sees them. */
    private val awaitedUsers = LinkedHashMap<String, UserModel>()
    private var participantView: EnxParticipantView? = null
    private var participantSheet: BottomSheetBehavior<View>? = null

    /**
     * The flag marks lobby entries; the three trailing flags start false.
     */
    private fun userModelOf(user: JSONObject, isAwaited: Boolean) = UserModel(
        JsonParser.getclientId(user).orEmpty(), JsonParser.getParticipantName(user),
        JsonParser.getParticipantRole(user).orEmpty(), user.optString("user_ref"), isAwaited, false, false, false
    )

    /**
     * The participant list as a bottom sheet over the call: collapsed, only its handle upArrow
     * shows, and tapping it expands or collapses the list.
     */
    private fun showParticipantSheet() {
        val view = EnxParticipantView(this, activity, participantRows(), setting.getParticipantList())
        // The local user is marked in the list when the roster already contains them.
        users[myClientId]?.let { view.setAppUser(it) }
        participantView = view
        upArrow.setImageResource(R.mipmap.ic_up_arrow)
        val sheet = LinearLayout(activity)
        sheet.orientation = LinearLayout.VERTICAL
        // A square arrowSize handle at the end edge, above the list.
        sheet.addView(upArrow, LinearLayout.LayoutParams(arrowSize, arrowSize).apply { gravity = Gravity.END })
        sheet.addView(view)
        // Collapsed, the sheet shows exactly the handle's height.
        val behavior = BottomSheetBehavior<View>()
        behavior.peekHeight = arrowSize
        behavior.addBottomSheetCallback(EnxVideoViewBottomSheetCallback(setting.showParticipantList, this))
        // The behavior is attached through CoordinatorLayout params, so this view lays out the
        // sheet and drives its drag.
        addView(sheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { this.behavior = behavior })
        participantSheet = behavior
        upArrow.setOnClickListener {
            // A tap expands the sheet unless it is already fully expanded; a half-open or dragging
            // sheet also expands.
            behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                BottomSheetBehavior.STATE_COLLAPSED
            } else {
                BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * 40dp in pixels, recomputed on each read.
     */
    private val arrowSize: Int
        get() = Utils.convertDpToPx(activity, 40f)

    /**
     * Joined users first, then those waiting, each in arrival order, passed to the header-list
     * builder.
     */
    private fun participantRows() = Utils.createStaticHeaderList(users.values + awaitedUsers.values)

    /** After a change of who is here or waiting, of their media, role or unread chat count. */
    private fun updateParticipants() {
        // The shared settings get only the joined users, not the ones waiting in the lobby.
        if (isSettingHost) setting.setParticipantList(users.values.toList())
        participantView?.updateList(participantRows())
        // Rebuilt in place: the open lobby dialog's adapter holds this same list, so positions and
        // rows stay in step.
        lobbyList.clear()
        awaitedUsers.values.mapTo(lobbyList) { LobbyModel().apply { clientId = it.clientId; clientName = it.name } }
        // The lobby dialog closes once nobody is left waiting; otherwise its rows are redrawn.
        lobbyDialog?.let { if (lobbyList.isEmpty()) it.dismiss() else lobbyAdapter?.notifyDataSetChanged() }
        updateAudioOnlyPeer()
    }

    override fun muteSelfAudio() {
        // Each call flips the current state; the result comes back through onAudioEvent.
        localStream?.let { it.muteSelfAudio(!it.isAudioMuted) }
    }

    override fun muteSelfVideo() {
        localStream?.let { it.muteSelfVideo(!it.isVideoMuted) }
    }

    override fun selfDisconnect() = leaveRoom()

    /** A moderator mutes another's audio (held muted) or releases it. */
    override fun onAudioClick(clientId: String) {
        // Acts only on a user in the roster. It passes the opposite of the user's listed audio
        // state, so a tap mutes or releases; onVideoClick does the same for video.
        users[clientId]?.let { enxRoom?.hardMuteUser(clientId, true, !it.isAudioMuted) }
    }

    override fun onVideoClick(clientId: String) {
        users[clientId]?.let { enxRoom?.hardMuteUser(clientId, false, !it.isVideoMuted) }
    }

    override fun onChatClick(clientId: String) {
        // A private chat opens only with a participant who is still in the room.
        if (clientId in users) openChat(clientId)
    }

    override fun onDisConnectClick(clientId: String) {
        enxRoom?.dropUser(clientId)
    }

    override fun onAllowClick(clientId: String) {
        enxRoom?.approveAwaitedUser(clientId)
    }

    override fun onDenyClick(clientId: String) {
        enxRoom?.denyAwaitedUser(clientId)
    }

    override fun changeRole(clientId: String) {
        enxRoom?.switchUserRole(clientId)
    }

    /**
     * Pin and spotlight have no effect in this view.
     */
    override fun pinUnpinUser(clientId: String) {}

    override fun spotLightUser(clientId: String) {}

    /** A participant became a moderator; when it is this user, so does this view. */
    override fun onUserRoleChanged(jsonObject: JSONObject) {
        val clientId = jsonObject.optString("clientId")
        val role = jsonObject.optString("role")
        // The role of a user not in the roster is not stored.
        users[clientId]?.role = role
        // Only a change of this user's own role alters this view's flags, the bar and the room
        // controls.
        if (clientId == myClientId) {
            isModerator = role == "moderator"
            isViewer = role == "viewer"
            enxBottomView?.updateIsViewer(isViewer)
            if (isSettingHost) setting.isModerator = isModerator
            refreshRoomControls()
        }
        updateParticipants()
    }

    // ─── Lobby ────────────────────────────────────────────────────────────────

    private var lobbyBinding: LobbyViewBinding? = null
    private val lobbyList = ArrayList<LobbyModel>()
    private var lobbyAdapter: LobbyDialogAdapter? = null
    private var lobbyDialog: BottomSheetDialog? = null

    /** In a knock room this joiner waits on the lobby screen until a moderator decides. */
    override fun onRoomAwaited(enxRoom: EnxRoom, roomMetaData: JSONObject) {
        // The loader is replaced by the lobby screen, which stays until leaveLobby.
        EnxLoader.hideDialog()
        val name = JsonParser.getAppUser(roomMetaData)?.name.orEmpty()
        lobbyBinding = LobbyViewBinding.inflate(LayoutInflater.from(activity), this, false).also {
            it.labelName.text = name
            // The avatar shows the name's first character in upper case, or nothing when the name
            // is empty.
            it.tvInitialName.text = name.take(1).uppercase()
            // Leaving from the lobby disconnects, which leads to onRoomDisConnected.
            it.btnDisconnectLobby.setOnClickListener { enxRoom.disconnect() }
            addView(it.root)
        }
        if (isSettingHost) {
            setting.isKnock = JsonParser.getIsKnock(roomMetaData)
            setting.isAwaited = true
            setting.isRequested = true
        }
    }

    /** The moderator's answer (or leaving) ends the wait. */
    private fun leaveLobby() {
        // Nothing to do when this user never waited in the lobby.
        val binding = lobbyBinding ?: return
        removeView(binding.root)
        lobbyBinding = null
        if (isSettingHost) {
            setting.isAwaited = false
            setting.isRequested = false
        }
    }

    override fun onUserAwaited(jsonObject: JSONObject) {
        // The waiting joiner goes into the participant list and the lobby list through
        // updateParticipants.
        val user = userModelOf(jsonObject, true)
        awaitedUsers[user.clientId] = user
        updateParticipants()
    }

    override fun onAwaitedUserRemoved(jsonObject: JSONObject) {
        // Removes the joiner whether they were allowed, denied or left on their own.
        awaitedUsers.remove(JsonParser.getclientId(jsonObject))
        updateParticipants()
    }

    /** The LOBBY more-item: who waits, to allow or deny. */
    private fun showLobby() {
        enxMoreView?.hideDialog()
        // With nobody waiting, only a message is shown.
        if (lobbyList.isEmpty()) return Utils.showTextMessage("No one is waiting in the lobby", activity)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        // The adapter keeps a reference to lobbyList, so later rebuilds and notifications update
        // this open dialog.
        list.adapter = LobbyDialogAdapter(lobbyList, this).also { lobbyAdapter = it }
        lobbyDialog = BottomSheetDialog(activity).apply {
            setContentView(list)
            show()
        }
    }

    override fun onApproveAwaitUser(position: Int) {
        // The position comes from the adapter; getOrNull ignores a position that has gone stale
        // since the list shrank.
        lobbyList.getOrNull(position)?.let { onAllowClick(it.clientId) }
    }

    override fun onDenyAwaitUser(position: Int) {
        lobbyList.getOrNull(position)?.let { onDenyClick(it.clientId) }
    }

    // ─── Chat ─────────────────────────────────────────────────────────────────

    /** Conversations by key: groupChat, or the other person's clientId for a private chat. */
    private val chats = HashMap<String, ChatModel>()
    private var chatView: EnxChatView? = null
    /** The conversation on screen; null while the chat panel is shut. */
    private var chatKey: String? = null
    /**
     * Registered once on first use and reused for later picks.
     */
    private var fileChooser: ActivityResultLauncher<String>? = null

    private val groupChat = "group"

    /**
     * A conversation is created on first use, titled with the other person's name, or an empty
     * title when they are unknown.
     */
    private fun chatOf(key: String) = chats.getOrPut(key) {
        ChatModel(if (key == groupChat) "Group Chat" else users[key]?.name.orEmpty(), key, 0, mutableListOf<PrivateChatModel>())
    }

    /** The list the open panel and its adapter show, append to and edit in place. */
    @Suppress("UNCHECKED_CAST")
    private val ChatModel.messages: MutableList<PrivateChatModel>
        get() = chatList as MutableList<PrivateChatModel>

    /**
     * "group" in any case selects the group chat. Otherwise the clientId is the key, and a null
     * clientId makes callers give up.
     */
    private fun keyOf(type: String, clientId: String?) = if (type.equals("group", true)) groupChat else clientId

    /**
     * Received envelopes are keyed by their broadcast flag, or else by the sender's clientId.
     */
    private fun keyOf(envelope: JSONObject): String =
        if (envelope.optBoolean("broadcast")) groupChat else envelope.optString("senderId")

    /** Everyone for the group chat, else the other person. */
    private fun recipientsOf(key: String) = if (key == groupChat) null else listOf(key)

    private fun openChat(key: String) {
        // Only one conversation is shown at a time; opening another replaces it.
        closeChat()
        val chat = chatOf(key)
        // Opening clears the unread count, together with the GROUP_CHAT badge or the participant's
        // unread count.
        chat.chatCount = 0
        if (key == groupChat) buttonOf(EnxRequiredEventsOption.GROUP_CHAT)?.isSelected = false
        else users[key]?.chatCount = 0
        updateParticipants()
        chatKey = key
        // The panel and this view share chat.messages, so entries added here appear once
        // updateList is called.
        chatView = EnxChatView(this, this, activity, chat.messages, chat.headerName).also {
            it.setType(if (key == groupChat) "group" else "private")
            // The group chat gets this user's own clientId; a private chat gets the other
            // person's.
            it.setClientId(if (key == groupChat) myClientId else key)
            it.isConnected = true
            addView(it)
        }
        // The host is told about the chat panel opening and closing.
        observer.onPageSlide(EnxPageSlideEventName.ENXCHAT, true)
    }

    private fun closeChat() {
        val view = chatView ?: return
        removeView(view)
        chatView = null
        chatKey = null
        observer.onPageSlide(EnxPageSlideEventName.ENXCHAT, false)
    }

    /** A message row; [received] is the envelope of a received one. */
    private fun chatEntry(
        key: String, text: String, messageId: Int, received: JSONObject? = null,
        fileName: String? = null, data: String? = null,
    ) = PrivateChatModel(
        key == groupChat, received?.optString("sender"), received?.optString("senderId"), null, text,
        Utils.getCurrentTime(), null, received != null, null, fileName, data,
        text.startsWith("http://") || text.startsWith("https://"), messageId
    )

    private fun addOwnEntry(key: String, entry: PrivateChatModel) {
        // Creates the conversation if needed, then redraws the open panel.
        chatOf(key).messages.add(entry)
        chatView?.updateList()
    }

    /** The panel adds its own group messages; private ones are added here. */
    override fun sendTextMessage(msg: String, type: String, senderId: String?, reqId: Int) {
        // Own group messages are added by the panel, so only private ones are recorded here,
        // before sending.
        val key = keyOf(type, senderId) ?: return
        if (key != groupChat) addOwnEntry(key, chatEntry(key, msg, reqId))
        // Group messages go to everyone (broadcast true, no recipients); private ones go to the
        // one clientId.
        enxRoom?.sendMessage(msg, key == groupChat, recipientsOf(key), reqId)
    }

    override fun updateEditedMessage(msg: String, type: String, senderId: String?, messageId: Int) {
        val key = keyOf(type, senderId) ?: return
        enxRoom?.editMessage(messageId, msg, key == groupChat, recipientsOf(key))
    }

    override fun typingIndicator(type: String, typingStarted: Boolean, senderId: String?) {
        val key = keyOf(type, senderId) ?: return
        enxRoom?.sendTypingIndicator(typingStarted, key == groupChat, recipientsOf(key))
    }

    override fun updateChatListData(type: String, chatList: List<PrivateChatModel>) {
        // Replaces the stored list of the conversation on screen; nothing happens while no chat is
        // open.
        chatKey?.let { chats[it]?.chatList = chatList }
    }

    /** The file button: the user picks a file with the system's chooser, and it goes to this chat. */
    override fun shareFile(type: String) {
        // Only a ComponentActivity has a result registry; any other host cannot share files.
        val registry = (activity as? ComponentActivity)?.activityResultRegistry ?: return
        // Registered on the registry directly rather than on a lifecycle, so it works after the
        // activity has started and must be unregistered by hand, which onRoomDisConnected does.
        val chooser = fileChooser ?: registry.register("EnxVideoView.shareFile", ActivityResultContracts.GetContent()) {
            // A cancelled pick returns null and nothing is sent.
            it?.let { uri -> sendFile(uri) }
        }.also { fileChooser = it }
        chooser.launch("*/*")
    }

    /** Sends the file as a data URL, the form Utils.saveFile takes on the other side. */
    private fun sendFile(uri: Uri) {
        // A file picked after the chat was closed is dropped.
        val key = chatKey ?: return
        val resolver = activity.contentResolver
        // The whole file is read into memory before it is encoded.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        // The display name is tried first, then the last path segment, then "file".
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
        // The result has the form data:<type>;base64,<payload>, with application/octet-stream when
        // the resolver knows no type.
        val data = "data:${resolver.getType(uri) ?: "application/octet-stream"};base64," +
            Base64.encodeToString(bytes, Base64.NO_WRAP)
        // A random int that identifies this row for later edits and deletes.
        val messageId = UUID.randomUUID().hashCode()
        addOwnEntry(key, chatEntry(key, name, messageId, fileName = name))
        enxRoom?.sendMessage(name, key == groupChat, recipientsOf(key), messageId, name, data)
    }

    /** A message or file: into its conversation, else counted unread while that chat is shut. */
    override fun onMessageReceived(jsonObject: JSONObject) {
        val body = jsonObject.optJSONObject("message") ?: return
        // Broadcast messages go to the group conversation; private ones to the sender's
        // conversation.
        val key = keyOf(jsonObject)
        val chat = chatOf(key)
        chat.messages.add(chatEntry(
            key, body.optString("text"), body.optInt("messageId"), jsonObject,
            body.optString("fileName").ifEmpty { null }, body.optString("data").ifEmpty { null }
        ))
        // The open conversation is redrawn. A closed one counts unread: for example, two group
        // messages while the chat is shut leave chatCount at 2 and the GROUP_CHAT badge on.
        if (key == chatKey) {
            chatView?.updateList()
        } else {
            chat.chatCount = (chat.chatCount ?: 0) + 1
            if (key == groupChat) buttonOf(EnxRequiredEventsOption.GROUP_CHAT)?.isSelected = true
            else users[key]?.chatCount = chat.chatCount
            updateParticipants()
        }
        // The sound plays for every received message, whether or not its chat is open.
        playSound(EnxConstants.Chat_Messages, "chat_messages")
    }

    /** The received message an edit or delete names. */
    private fun receivedEntry(envelope: JSONObject): PrivateChatModel? {
        val senderId = envelope.optString("senderId")
        val messageId = envelope.optJSONObject("message")?.optInt("messageId")
        // Matches only received rows with the same sender and messageId; an envelope without a
        // message matches nothing.
        return chats[keyOf(envelope)]?.messages
            ?.firstOrNull { it.isReceived && it.senderId == senderId && it.messageId == messageId }
    }

    override fun onMessageEdited(jsonObject: JSONObject) {
        val entry = receivedEntry(jsonObject) ?: return
        // The text changes in place in the shared list, so a redraw is enough.
        entry.message = jsonObject.optJSONObject("message")?.optString("text").orEmpty()
        chatView?.updateList()
    }

    override fun onMessageDeleted(jsonObject: JSONObject) {
        val entry = receivedEntry(jsonObject) ?: return
        chats[keyOf(jsonObject)]?.messages?.remove(entry)
        chatView?.updateList()
    }

    override fun onTypingIndicator(jsonObject: JSONObject) {
        // A typing indicator is shown only for the conversation on screen.
        if (keyOf(jsonObject) == chatKey) chatView?.updateTypingIndicator(jsonObject)
    }

    /** A received row was tapped: a shared file is saved. */
    override fun onClickFile(position: Int) {
        // The position indexes the open conversation's list; a tap on a row without a file does
        // nothing.
        val entry = chatKey?.let { chats[it] }?.messages?.getOrNull(position) ?: return
        val data = entry.jsondata ?: return
        val name = entry.fileName ?: "file"
        // A save that fails with IOException becomes null and shows the failure message.
        val file = try {
            Utils.saveFile(data, name)
        } catch (e: IOException) {
            null
        }
        Utils.showTextMessage(if (file != null) "Saved ${file.path}" else "Could not save $name", activity)
    }

    override fun onDeleteMessage(position: Int, chatModel: PrivateChatModel) {
        val key = chatKey ?: return
        // Removed locally first, then the room is told to delete it for the others.
        chats[key]?.messages?.remove(chatModel)
        chatView?.updateList()
        enxRoom?.deleteMessage(chatModel.messageId, key == groupChat, recipientsOf(key))
    }

    /** EnxChatAdapter reports edits to EnxChatView and makes no long-click report. */
    override fun onLongClick(position: Int) {
    }

    override fun onEditMessage(position: Int, chatModel: PrivateChatModel) {
    }

    // ─── Self controls ────────────────────────────────────────────────────────

    override fun onClick(view: View?) {
        // Only EnxButtons are handled. Before a stream exists, a tap shows the not-connected
        // message.
        val button = view as? EnxButton ?: return
        val stream = localStream ?: return Utils.roomNotConnected(activity)
        when (button.target) {
            EnxRequiredEventsOption.AUDIO.tag -> stream.muteSelfAudio(!stream.isAudioMuted)
            EnxRequiredEventsOption.VIDEO.tag -> stream.muteSelfVideo(!stream.isVideoMuted)
            EnxRequiredEventsOption.SWITCH_CAMERA.tag -> {
                stream.switchCamera()
                // The saved camera position flips after the switch, and the button is selected
                // while the rear camera is in use.
                setting.setCameraPosition(!setting.isFontCamera)
                button.isSelected = !setting.isFontCamera
            }
            EnxRequiredEventsOption.SWITCH_AUDIO.tag -> enxRoom?.let {
                // The device picker lists the room's devices with the selected one; the choice
                // comes back through switchAudioOutput.
                EnxDeviceListDialog(EnxVideoViewDeviceListener(this))
                    .showDialog(activity, it.getDevices(), it.getSelectedDevice())
            }
            EnxRequiredEventsOption.GROUP_CHAT.tag ->
                if (chatKey == groupChat) closeChat() else openChat(groupChat)
            EnxRequiredEventsOption.DISCONNECT.tag -> leaveRoom()
            EnxRequiredEventsOption.MORE.tag -> showMoreView()
            EnxRequiredEventsOption.RAISE_HAND.tag -> raiseHandClick()
        }
    }

    override fun onAudioEvent(jsonObject: JSONObject) {
        // A non-zero result is a failure, so its message is shown. The button still follows the
        // stream's real state.
        if (jsonObject.optInt("result") != 0) Utils.showTextMessage(jsonObject.optString("msg"), activity)
        buttonOf(EnxRequiredEventsOption.AUDIO)?.isSelected = localStream?.isAudioMuted == true
        users[myClientId]?.isAudioMuted = localStream?.isAudioMuted == true
        updateParticipants()
        // The audio-only screen's mute button follows the same state.
        enxAudioOnlyView?.updateMutedState(localStream?.isAudioMuted == true)
    }

    override fun onVideoEvent(jsonObject: JSONObject) {
        buttonOf(EnxRequiredEventsOption.VIDEO)?.isSelected = localStream?.isVideoMuted == true
        users[myClientId]?.isVideoMuted = localStream?.isVideoMuted == true
        updateParticipants()
    }

    internal fun switchAudioOutput(device: String) {
        enxRoom?.switchMediaDevice(device)
    }

    /**
     * With "Ask To Confirm When Leaving Meeting" on, the leave sheet asks first; a moderator can
     * end the meeting for everyone from it.
     */
    private fun leaveRoom() {
        // With the setting off, or never saved, leaving happens straight away with no sheet.
        if (Prefs.with(activity)?.getBoolean(EnxConstants.Ask_To_Confirm_When_Leaving_Meeting) != true) {
            enxRoom?.disconnect()
            return
        }
        val binding = DialogLeaveMeetingBinding.inflate(LayoutInflater.from(activity))
        val sheet = BottomSheetDialog(activity)
        sheet.setContentView(binding.root)
        // Only moderators see End Meeting, which destroys the room for everyone; Leave disconnects
        // only this user.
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
        // Material's bottom sheet container inside the dialog. It exists once setContentView has
        // run, and !! throws if it is missing.
        val bottomSheet = sheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
        bottomSheet.viewTreeObserver.addOnGlobalLayoutListener(
            EnxVideoViewLeaveMeetingLayoutListener(bottomSheet, this, BottomSheetBehavior.from(bottomSheet))
        )
        // Kept so that back presses and onRoomDisConnected can dismiss it.
        leaveSheet = sheet
        sheet.show()
    }

    internal fun setupFullHeight(bottomSheet: View) {
        val layoutParams = bottomSheet.layoutParams
        // Makes the sheet container fill the window's height.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    // ─── Audience ─────────────────────────────────────────────────────────────

    private var enxAudienceView: EnxAudienceView? = null

    /** An audience member publishes nothing and watches the room's live stream once it starts. */
    private fun showAudienceView() {
        enxAudienceView = EnxAudienceView(activity, this).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    // ─── Audio view mode ──────────────────────────────────────────────────────

    /**
     * In audio view mode EnxAudioOnlyView takes the call screen; its buttons mute the microphone,
     * switch between speaker and earpiece and leave, through the room.
     */
    private fun showAudioOnlyView() {
        val room = enxRoom ?: return
        // Devices are found by a case-insensitive substring; either one is null when the room
        // lists none.
        val speaker = room.getDevices().firstOrNull { it.contains("speaker", true) }
        val earpiece = room.getDevices().firstOrNull { it.contains("earpiece", true) }
        enxAudioOnlyView = EnxAudioOnlyView(activity).also { view ->
            view.onMuteToggle = { muted -> localStream?.muteSelfAudio(muted) }
            // On picks the speaker and off picks the earpiece; when the wanted device is missing
            // the tap changes nothing.
            view.onSpeakerToggle = { on -> (if (on) speaker else earpiece)?.let { room.switchMediaDevice(it) } }
            view.onDisconnect = { room.disconnect() }
            view.updateMutedState(localStream?.isAudioMuted == true)
            // Shows speaker mode only while the room's selected device is the speaker found above.
            view.updateSpeakerState(room.getSelectedDevice() == speaker)
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        // Fills in the peer straight away for users who joined before this screen was built.
        updateAudioOnlyPeer()
    }

    /**
     * Shows the other person once someone has joined ("Calling..." until then); the stand-in
     * counts an open microphone as a talker, so the pulse runs while their microphone is on.
     */
    private fun updateAudioOnlyPeer() {
        val view = enxAudioOnlyView ?: return
        // The earliest joined user other than this one; later joiners are not shown.
        val peer = users.values.firstOrNull { it.clientId != myClientId }
        view.setUserVisible(peer != null)
        if (peer != null) {
            // The name is split once: "Ann Lee Smith" gives "Ann" and "Lee Smith", and a single
            // word gives an empty second part.
            val names = peer.name.trim().split(" ", limit = 2)
            view.configure(names[0], names.getOrElse(1) { "" })
            // Speaking needs the peer's stream tile to exist and their microphone to be on.
            view.setSpeaking(remoteTiles.containsKey(peer.clientId) && !peer.isAudioMuted)
        }
    }

    /** The host reports picture-in-picture changes here. */
    fun pictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        enxAudioOnlyView?.setPipMode(isInPictureInPictureMode)
    }

    // ─── More menu ────────────────────────────────────────────────────────────

    /** The open more menu shows moreList; it closes when nothing is left in it. */
    private fun showMoreList() {
        // The open menu is given a copy of moreList, so later rebuilds do not change its rows
        // underneath it.
        if (moreList.isEmpty()) enxMoreView?.hideDialog() else enxMoreView?.updateList(moreList.toList())
    }

    private fun showMoreView() {
        // Created once with moreList and reused on later presses.
        val moreView = enxMoreView ?: EnxMoreView(this, activity, moreList).also { enxMoreView = it }
        moreView.showDialog()
    }

    /**
     * Both adapter callbacks index moreList, so the list on screen must match moreList;
     * showMoreList keeps them in step.
     */
    override fun onItemClickListener(position: Int, status: Boolean) = onMoreItemClick(moreList[position], status)

    override fun onItemClick(position: Int, status: Boolean) = onMoreItemClick(moreList[position], status)

    /** A more-menu row was tapped (status true) or its switch was set to status. */
    private fun onMoreItemClick(item: MoreModel, status: Boolean) {
        when (item.tag) {
            EnxRequiredEventsOption.LOBBY.name -> showLobby()
            EnxRequiredEventsOption.POLLING.name -> showPollingView()
            EnxRequiredEventsOption.QNA.name -> showQnAView()
            MenuOption.REQUEST_FLOOR.name -> raiseHandClick()
            MenuOption.REQUEST_LIST.name -> showFloorRequests()
            // Room toggles send the opposite of the state last reported by the room; the flag
            // changes only when the room answers.
            MenuOption.MUTE_ROOM.name -> enxRoom?.muteRoom(!isRoomMuted)
            MenuOption.RECORDING.name -> enxRoom?.record(!isRecording)
            MenuOption.LOCK_ROOM.name -> enxRoom?.lockRoom(!isRoomLocked)
            MenuOption.SWITCH_AT.name -> switchActiveTalkerView()
            MenuOption.ANNOTATION.name -> enxRoom?.annotate(!isAnnotating)
            MenuOption.ROOM_SETTING.name -> showRoomSetting()
            // While streaming, the entry stops the stream; otherwise it opens the form to start
            // one.
            MenuOption.LIVE_STREAMING.name -> if (isStreaming) enxRoom?.stopStreaming() else showLiveStreaming()
            MenuOption.SCREEN_SHARE.name -> screenShareClick()
            MenuOption.SWITCH_AUDIO_ONLY.name -> switchToAudioOnly()
        }
        // A switch shows the room's state until the room answers.
        if (item.isSwitch) refreshRoomControls()
    }

    /** Sends user data to [recipients] (clientIds), or to everyone else when it is null. */
    private fun sendToRoom(data: JSONObject, recipients: List<String>?) {
        // Broadcasts when recipients is null; otherwise only the listed clientIds receive it.
        enxRoom?.sendUserData(data, recipients == null, recipients)
    }

    /** The clientIds of the room's moderators, or of its other roles when [moderators] is false. */
    private fun clientIdsOf(moderators: Boolean): List<String> =
        users.values.filter { (it.role == "moderator") == moderators }.map { it.clientId }

    /** The local user as the room lists them. */
    private val selfUser: UserModel?
        get() = users[myClientId]

    // ─── Polls ────────────────────────────────────────────────────────────────

    private var enxPollingView: EnxPollingView? = null
    /** A participant's answer dialog, the id of its poll and the seconds it has left. */
    private var pollDialog: Dialog? = null
    private var pollDialogBinding: PollDialogBinding? = null
    /**
     * "" while no answer dialog is open, so poll extensions and stops match nothing.
     */
    private var pollDialogId = ""
    private var pollTimer: CountDownTimer? = null
    /**
     * The dialog's remaining seconds, rounded up, kept in step by the timer.
     */
    private var pollSecondsLeft = 0L
    private var pollResultDialog: Dialog? = null

    /** The moderator's poll panel; the polls themselves live in ExpandableListDataItems. */
    private fun showPollingView() {
        enxMoreView?.hideDialog()
        // Only moderators get the panel, and never a second one while one is open.
        if (!isModerator || enxPollingView != null) return
        enxPollingView = EnxPollingView(activity, this).also { addView(it) }
        observer.onPageSlide(EnxPageSlideEventName.ENXPOLLING, true)
    }

    private fun closePollingView() {
        // Nothing happens, not even the host notice, when the panel is not open.
        enxPollingView?.let { removeView(it) } ?: return
        enxPollingView = null
        observer.onPageSlide(EnxPageSlideEventName.ENXPOLLING, false)
    }

    /**
     * The moderator's poll actions. A new poll and a re-poll (a new round of the same question
     * under a new id) are stored and go to the participants; so do extensions and stops. A
     * published result goes to the participants, and to the moderators too when [publishToModerators].
     */
    override fun onPollEvent(eventName: String, pollData: JSONObject, pollConst: String?, publishToModerators: Boolean) {
        when (eventName) {
            "create-poll", "re_poll" -> {
                // The new round is stored and drawn before it goes out to everyone who is not a
                // moderator.
                ExpandableListDataItems.setData(pollData.getJSONObject("data"))
                enxPollingView?.pollUpdateData()
                sendToRoom(pollData, clientIdsOf(false))
            }
            "poll_extend" -> sendToRoom(pollData, clientIdsOf(false))
            "stop_poll" -> {
                // pollConst must name a poll in pollData's "polls"; !! throws when it is null.
                ExpandableListDataItems.updateData(pollData.getJSONObject("polls").getJSONObject(pollConst!!), true, false)
                enxPollingView?.pollUpdateData()
                // Participants get a stop message with the poll id; one whose dialog shows that
                // poll closes it.
                sendToRoom(JSONObject().put("type", POLL_STOP).put("id", pollConst), clientIdsOf(false))
            }
            "publish_poll" -> sendToRoom(
                JSONObject().put("type", POLL_RESULT).put("data", pollData), if (publishToModerators) null else clientIdsOf(false)
            )
        }
    }

    private fun showDialog(root: View) = Dialog(activity).apply {
        setContentView(root)
        // Full width, with the height wrapped to the content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        show()
    }

    /** A participant answers [poll] (the poll-start data) once, before its time runs out. */
    private fun showPollDialog(poll: JSONObject) {
        // Any earlier answer dialog and timer are closed, so only one poll is answered at a time.
        closePollDialog()
        val options = poll.getJSONObject("options")
        // Options are read as opt1 to optN, where N is the option count; for 3 options that is
        // opt1, opt2 and opt3, and a gap in the numbering throws.
        optionDialogAdapter = OptionDialogAdapter(
            ArrayList((1..options.length()).map { OptionModel("opt$it", options.getString("opt$it")) })
        )
        // Mutable holders that the item-click listener fills and the submit button reads.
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
            // The answer goes only to the moderators, who count it in onUserDataReceived.
            sendToRoom(JSONObject().put("type", POLL_ANSWER).put("data", answer), clientIdsOf(true))
            closePollDialog()
        }
        pollDialogBinding = binding
        pollDialogId = poll.optString("id")
        // Not cancelable: only the close button, submit, the timer or a stop message close it.
        pollDialog = showDialog(binding.root).apply { setCancelable(false) }
        // A missing duration reads as 0, which ends the timer at once and closes the dialog.
        startPollTimer(poll.optLong("duration"))
    }

    /** Counts the answer dialog down from [seconds]; it closes when they run out. */
    private fun startPollTimer(seconds: Long) {
        // Restarting replaces the running timer, which is how an extension takes effect.
        pollTimer?.cancel()
        pollTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounded up, so 4500 ms left shows as 5 seconds, and an extension adds to that
                // rounded value.
                pollSecondsLeft = (millisUntilFinished + 999) / 1000
                // Minutes and seconds, so 75 seconds shows as 01:15.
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
        // Clearing the id makes late extension and stop messages for this poll match nothing.
        pollDialogId = ""
    }

    /** A published result: the question, a pie slice and a chip of the same colour per option. */
    private fun showPollResult(poll: JSONObject) {
        val options = poll.getJSONObject("options")
        val result = poll.optJSONObject("result") ?: JSONObject()
        // Hues are spaced evenly around the wheel, so 3 options get hues 0, 120 and 240 at the
        // same saturation and brightness.
        val chips = (1..options.length()).map {
            ChipModel(options.getString("opt$it"), Color.HSVToColor(floatArrayOf(360f * (it - 1) / options.length(), 0.7f, 0.85f)))
        }
        val binding = DialogPollResultBinding.inflate(LayoutInflater.from(activity))
        binding.tvQues.text = poll.optString("question")
        // Missing counts read as 0, and the chart is drawn in the chips' colours, so each slice
        // matches its option's chip.
        binding.pieView.setData((1..options.length()).map { result.optInt("opt$it") }, chips.map { it.chipColor })
        chips.forEach {
            binding.tagGroup.addView(Chip(activity).apply {
                text = it.chipName
                chipBackgroundColor = ColorStateList.valueOf(it.chipColor)
            })
        }
        // A newer result replaces the one on screen.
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
        // A second panel is never opened while one is shown.
        if (enxQnAView != null) return
        enxQnAView = EnxQnAView(activity, this).also {
            it.selfClientID = myClientId
            addView(it)
            // The panel gets the list as received so far, together with this user's role.
            it.updateListData(qnaList, isModerator)
        }
        observer.onPageSlide(EnxPageSlideEventName.ENXQNA, true)
    }

    private fun closeQnAView() {
        enxQnAView?.let { removeView(it) } ?: return
        enxQnAView = null
        observer.onPageSlide(EnxPageSlideEventName.ENXQNA, false)
    }

    /**
     * The id inside "qna" wins; the top-level qnaId is used only when there is no qna object.
     */
    private fun qnaIdOf(data: JSONObject) = data.optJSONObject("qna")?.optString("id") ?: data.optString("qnaId")

    /**
     * The local user's Q&A action: it updates the list and goes to the others with the sender's
     * name, user_ref and clientId; a private answer only to the moderators and the asker.
     */
    override fun onQnAEvent(eventName: String, data: JSONObject) {
        // Nothing is sent until the local user is in the roster, because their details go with the
        // event.
        val self = selfUser ?: return
        data.put("name", self.name).put("user_ref", self.userRef).put("clientId", self.clientId)
        // The asker is found before updateQnA, which removes the question on delete.
        val asker = qnaList.firstOrNull(EnxVideoViewQnAEventFilter(qnaIdOf(data)))?.qna?.clientID
        updateQnA(data, true, EnxVideoViewQnAEventFilter(qnaIdOf(data)))
        val isPrivate = data.optJSONObject("qna")?.optBoolean("private") == true
        // A private answer goes to the moderators and the asker; every other event goes to
        // everyone.
        sendToRoom(data, if (isPrivate) clientIdsOf(true) + listOfNotNull(asker) else null)
    }

    /** Applies a Q&A event of [data]'s sender to the question [matches] finds. */
    private fun updateQnA(data: JSONObject, isOwn: Boolean, matches: (QnA) -> Boolean) {
        val qna = data.optJSONObject("qna")
        val question = qnaList.firstOrNull(matches)?.qna
        when (data.optString("type")) {
            "new-question" -> if (qna != null && question == null) {
                // A new question is added only when its id is not listed yet, so a repeated event
                // adds no duplicate.
                qnaList.add(QnA("new-question", Qa(
                    qna.optString("id"), qna.optString("timestamp").toLongOrNull(), qna.optString("question"),
                    qna.optString("status"), data.optString("clientId"), data.optString("name"),
                    data.optString("user_ref"), isInitiator = isOwn
                )))
            }
            "answered_typed" -> qna?.optJSONObject("ans")?.let { ans ->
                question?.status = qna.optString("status")
                // A typed answer is appended to the question, and the question's status is
                // updated.
                question?.answer?.add(Answer(
                    ans.optString("id"), ans.optString("ans"), ans.optString("timestamp").toLongOrNull(),
                    data.optString("name"), data.optString("user_ref"), data.optString("clientId")
                ))
            }
            "answered_live", "answer_declined" -> if (qna != null) question?.status = qna.optString("status")
            "delete-question" -> qnaList.removeAll(matches)
        }
        // The open panel is redrawn after every event, whether it came from this user or from
        // another.
        enxQnAView?.updateListData(qnaList, isModerator)
    }

    // ─── Raise hand ───────────────────────────────────────────────────────────

    /**
     * In lecture mode a participant's raised hand is the floor request: the tile's hand, the
     * RAISE_HAND button and REQUEST_FLOOR ask for it and, once asked or granted, give it back.
     */
    override fun raiseHandClick() {
        val room = enxRoom ?: return
        // With no active floor status the hand asks for the floor; when the floor is requested or
        // granted it releases this user's own floor.
        if (floorStatus.isEmpty()) room.requestFloor() else room.releaseFloor(myClientId)
    }

    /** The local tile never asks for full screen; it keeps its size. */
    override fun fullScreenViewClick() {
    }

    // ─── Room controls ────────────────────────────────────────────────────────

    /** This participant's own floor: "", "requested" or "granted". */
    private var floorStatus = ""
    /** The floor requests a moderator answers, by clientId. */
    private val floorRequests = LinkedHashMap<String, FloorRequestModel>()
    /**
     * Last states reported by the room; the menu toggles send their opposite.
     */
    private var isRoomMuted = false
    private var isRecording = false
    private var isRoomLocked = false
    private var isStreaming = false
    private var isSharingScreen = false
    private var isAnnotating = false
    /**
     * Start as all until the connect answer or a later change says otherwise.
     */
    private var shareMode = EnxPubMode.all
    private var canvasMode = EnxPubMode.all
    /** The active-talker layout, by JsonParser.getRoomInfo's names: "view" (tiles) or "list" (names). */
    private var activeViews = "view"
    private var floorRequestAdapter: FloorRequestAdapter? = null
    private var floorRequestDialog: Dialog? = null
    private var roomSetting: EnxRoomSetting? = null
    private var liveStreamingView: EnxLiveStreamingView? = null
    private var raisedHandNotice: RasedHandNotiLayoutBinding? = null

    /** Connected time, recording and live indicators at the call screen's top end, clear of the local tile. */
    private val roomStatusView = LinearLayout(activity)
    private val tvConnectedTime = statusText("")
    private val tvRecording = statusText("REC")
    private val tvLive = statusText("LIVE")
    private var connectedAt = 0L
    /**
     * Shows the time elapsed since connectedAt as hh:mm:ss and reposts itself every second until
     * stopRoomControls removes it. For example, 3725 seconds shows as 01:02:05.
     */
    private val connectedTimeTicker = object : Runnable {
        override fun run() {
            val seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000
            tvConnectedTime.text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
            postDelayed(this, 1000)
        }
    }

    /**
     * Hidden until its state turns it on.
     */
    private fun statusText(label: String) = TextView(activity).apply {
        text = label
        setTextColor(Color.WHITE)
        setPadding(20, 6, 20, 6)
        visibility = View.GONE
    }

    /** Reads the room's control state from the connect answer and applies the saved settings. */
    private fun startRoomControls(room: EnxRoom, roomMetaData: JSONObject) {
        // A missing room or state object leaves every flag at its default.
        val roomJson = roomMetaData.optJSONObject("room") ?: JSONObject()
        val state = roomJson.optJSONObject("state") ?: JSONObject()
        isRoomMuted = state.optBoolean("roomMuted")
        isRoomLocked = state.optBoolean("locked")
        // A mode name that EnxPubMode does not know throws.
        shareMode = EnxPubMode.valueOf(state.optString("shareMode", EnxPubMode.all.name))
        canvasMode = EnxPubMode.valueOf(state.optString("canvasMode", EnxPubMode.all.name))
        // Floor entries from the connect answer go through onFloorUpdate, as live updates do.
        state.optJSONArray("floor")?.let { for (i in 0 until it.length()) onFloorUpdate(it.getJSONObject(i)) }
        activeViews = JsonParser.getRoomInfo(activity, setting.isAudioOnlyViewMode)?.optString("activeviews") ?: activeViews

        roomStatusView.orientation = LinearLayout.VERTICAL
        roomStatusView.gravity = Gravity.END
        // A generated id so the raised-hand notice can be placed below this column.
        roomStatusView.id = View.generateViewId()
        listOf(tvConnectedTime, tvRecording, tvLive).forEach { roomStatusView.addView(it) }
        callView.addView(roomStatusView, RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_END)
        })
        raisedHandNotice = RasedHandNotiLayoutBinding.inflate(LayoutInflater.from(activity), callView, false).also {
            // Tapping the notice opens the moderator's floor request list.
            it.root.setOnClickListener { showFloorRequests() }
            callView.addView(it.root, RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.BELOW, roomStatusView.id)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            })
        }
        val prefs = Prefs.with(activity)
        // The ticker starts only when the setting is on, counting from the moment of joining.
        if (prefs?.getBoolean(EnxConstants.SHOW_MY_CONNECTED_TIME) == true) {
            connectedAt = SystemClock.elapsedRealtime()
            tvConnectedTime.visibility = View.VISIBLE
            connectedTimeTicker.run()
        }
        val inviteLink = roomJson.optString("invite_link")
        // The link is copied only when the room has one and the setting is on.
        if (inviteLink.isNotEmpty() && prefs?.getBoolean(EnxConstants.Auto_Copy_Invite_Link) == true) {
            (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("Invite Link", inviteLink))
            Utils.showTextMessage("Invite link copied", activity)
        }
        // Set before onRecordingChanged runs, so joining a room that is already recording plays no
        // start sound.
        isRecording = state.optBoolean("recording")
        onRecordingChanged(JSONObject().put("recording", isRecording))
        onStreamingChanged(JSONObject().put("streaming", state.optBoolean("streaming")).put("rtmpUrl", state.optString("rtmpUrl")))
        if (setting.isPostLogEnable) room.enableLogs(true)
        // Streaming starts on join only for a moderator whose view owns the shared settings.
        if (setting.isRTMPStartAfterJoin && isModerator && isSettingHost) room.startStreaming(setting.liveStreamInfo)
    }

    private fun stopRoomControls(notice: JSONObject) {
        removeCallbacks(connectedTimeTicker)
        floorRequestDialog?.dismiss()
        roomSetting?.hideDialog()
        // Stops the foreground service that this user's screen share started.
        if (isSharingScreen) ForegroundService.stopService(activity)
        // The expiry sound plays only when the notice says the session ended.
        if (notice.optBoolean("sessionEnded")) playSound(EnxConstants.Session_Expire, "session_expire")
    }

    private fun isMoreItemAllowed(tag: String) = when (tag) {
        // Request Floor is only for non-moderators in lecture mode, and the request list only for
        // moderators there; the room-wide controls listed next are only for moderators.
        MenuOption.REQUEST_FLOOR.name -> !isModerator && roomMode == EnxConstants.LECTURE_MODE
        MenuOption.REQUEST_LIST.name -> isModerator && roomMode == EnxConstants.LECTURE_MODE
        MenuOption.POLLING.name, MenuOption.LOBBY.name, MenuOption.ROOM_SETTING.name, MenuOption.MUTE_ROOM.name,
        MenuOption.RECORDING.name, MenuOption.LOCK_ROOM.name, MenuOption.LIVE_STREAMING.name -> isModerator
        else -> true
    }

    /** The on/off state a more-menu entry shows, or null for entries that only open something. */
    private fun moreStatus(tag: String): Boolean? = when (tag) {
        // Each entry with an on/off state shows a flag taken from the room's answers; an entry
        // that only opens a panel returns null.
        MenuOption.REQUEST_FLOOR.name -> floorStatus.isNotEmpty()
        MenuOption.MUTE_ROOM.name -> isRoomMuted
        MenuOption.RECORDING.name -> isRecording
        MenuOption.LOCK_ROOM.name -> isRoomLocked
        MenuOption.SWITCH_AT.name -> activeViews == "list"
        MenuOption.ANNOTATION.name -> isAnnotating
        MenuOption.LIVE_STREAMING.name -> isStreaming
        MenuOption.SCREEN_SHARE.name -> isSharingScreen
        MenuOption.SWITCH_AUDIO_ONLY.name -> isAudioOnlyCall
        else -> null
    }

    /** A menu option configured as a plain event: its label and images; on/off states are switch rows. */
    private fun moreModelOf(option: MenuOption): MoreModel {
        // The when covers every MenuOption, so adding an option without a row here does not
        // compile.
        val (name, res, activeRes) = when (option) {
            MenuOption.REQUEST_FLOOR -> Triple("Request Floor", R.drawable.raise_hand, R.drawable.hand_raised)
            MenuOption.REQUEST_LIST -> Triple("Floor Requests", R.drawable.hand_raised, R.drawable.hand_raised)
            MenuOption.MUTE_ROOM -> Triple("Mute Room", R.drawable.audio_on, R.drawable.audio_off)
            MenuOption.RECORDING -> Triple("Recording", R.drawable.recording, R.drawable.recording)
            MenuOption.SWITCH_AT -> Triple("Active Talker List", R.drawable.video_on, R.drawable.menu)
            MenuOption.ANNOTATION -> Triple("Annotation", R.drawable.annotation, R.drawable.annotation)
            MenuOption.POLLING -> Triple("Polls", R.drawable.polling, R.drawable.polling)
            MenuOption.QNA -> Triple("Q&A", R.drawable.chat_icon, R.drawable.chat_icon)
            MenuOption.LOBBY -> Triple("Lobby", R.drawable.singleuser, R.drawable.singleuser)
            MenuOption.ROOM_SETTING -> Triple("Room Settings", R.drawable.room_setting, R.drawable.room_setting)
            MenuOption.LIVE_STREAMING -> Triple("Live Streaming", R.drawable.live_streaming, R.drawable.live_streaming)
            MenuOption.SCREEN_SHARE -> Triple("Screen Share", R.drawable.screen_share, R.drawable.screen_share)
            MenuOption.LOCK_ROOM -> Triple("Lock Room", R.drawable.lock, R.drawable.lock)
            MenuOption.SWITCH_AUDIO_ONLY -> Triple("Audio Only", R.drawable.video_on, R.drawable.video_off)
        }
        val status = moreStatus(option.name)
        // An entry is a switch exactly when moreStatus gives it a state; otherwise it shows as
        // unselected.
        return MoreModel(res, activeRes, name, status == true, status != null, option.name)
    }

    /**
     * Makes the more menu, the raise-hand controls and the moderator's request list follow the
     * role, the room mode and the room's answers. Where the role changes, call this after.
     */
    private fun refreshRoomControls() {
        createMoreList()
        showMoreList()
        // The hand counts as raised while the request is pending and while the floor is held.
        val handRaised = floorStatus.isNotEmpty()
        val isLecture = roomMode == EnxConstants.LECTURE_MODE
        enxLocalView?.updateButton(isModerator, handRaised, roomMode)
        buttonOf(EnxRequiredEventsOption.RAISE_HAND)?.apply {
            // The RAISE_HAND button shows only for participants in lecture mode.
            visibility = if (!isModerator && isLecture) View.VISIBLE else View.GONE
            isSelected = handRaised
        }
        // Counts the pending requests only; for example, 3 requests with 1 granted show a badge of
        // 2.
        val raised = floorRequests.values.count { !it.isGranted }
        raisedHandNotice?.apply {
            root.visibility = if (isModerator && isLecture && raised > 0) View.VISIBLE else View.GONE
            notificationBadge.text = raised.toString()
            notificationBadge.visibility = root.visibility
        }
        // Feeds the open request list, if there is one.
        floorRequestAdapter?.setData(FloorRequestList(floorRequests.values.toList()))
    }

    /** The moderator's floor request list: accept, reject, revoke. */
    private fun showFloorRequests() {
        enxMoreView?.hideDialog()
        val binding = DialogBinding.inflate(LayoutInflater.from(activity))
        // The shared dialog layout's share-request parts are hidden; only the floor list is used.
        binding.tvShareReq.visibility = View.GONE
        binding.shareListview.visibility = View.GONE
        val adapter = FloorRequestAdapter(object : FloorRequestAdapter.FloorRequestListener {
            override fun onAccept(request: FloorRequestModel) { enxRoom?.grantFloor(request.clientId) }
            override fun onReject(request: FloorRequestModel) { enxRoom?.denyFloor(request.clientId) }
            override fun onRevoke(request: FloorRequestModel) { enxRoom?.releaseFloor(request.clientId) }
        })
        binding.dialoglistview.layoutManager = LinearLayoutManager(activity)
        binding.dialoglistview.adapter = adapter
        floorRequestAdapter = adapter
        floorRequestDialog = Dialog(activity).apply {
            setContentView(binding.root)
            // Clearing the adapter on dismiss stops refreshRoomControls from feeding a closed
            // list.
            setOnDismissListener { floorRequestAdapter = null }
            show()
        }
        // Fills the new list and brings the badge up to date.
        refreshRoomControls()
    }

    private fun showRoomSetting() {
        enxMoreView?.hideDialog()
        // The share and canvas modes are passed as ordinals, which serve as the sheet's starting
        // spinner positions.
        roomSetting = EnxRoomSetting(activity, this, shareMode.ordinal, canvasMode.ordinal, roomMode == EnxConstants.LECTURE_MODE)
            .also { it.showDialog() }
    }

    override fun onShareClickListener(pubMode: EnxPubMode) {
        enxRoom?.setShareMode(pubMode)
    }

    override fun onCanvasClick(pubMode: EnxPubMode) {
        enxRoom?.setCanvasMode(pubMode)
    }

    override fun onSwitchRoom(checked: Boolean) {
        // On switches the room to lecture mode, and off to group mode.
        enxRoom?.switchRoomMode(if (checked) EnxConstants.LECTURE_MODE else EnxConstants.GROUP_MODE)
    }

    override fun onUpload() {
        enxRoom?.postClientLogs()
    }

    private fun showLiveStreaming() {
        enxMoreView?.hideDialog()
        liveStreamingView = EnxLiveStreamingView(activity, this).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    private fun closeLiveStreaming() {
        liveStreamingView?.let { removeView(it) }
        liveStreamingView = null
    }

    /**
     * The live-streaming form: "Start Live Stream" streams with EnxSetting's stream info, "Live
     * Stream" closes; the audience page: "chat" opens the group chat, "disconnect" leaves.
     */
    override fun onPageBackClick(pageName: String) {
        when (pageName) {
            "chat" -> openChat(groupChat)
            "disconnect" -> enxRoom?.disconnect()
            "Start Live Stream" -> {
                closeLiveStreaming()
                enxRoom?.startStreaming(setting.liveStreamInfo)
            }
            "Live Stream" -> closeLiveStreaming()
        }
    }

    /** Sharing asks the host for the screen-capture permission first (ScreenSharePermissionListener). */
    private fun screenShareClick() {
        enxMoreView?.hideDialog()
        when {
            isSharingScreen -> enxRoom?.stopScreenShare()
            // activity is a val, so the check lets it be used as the listener; a host without the
            // interface gets the generic error.
            activity is ScreenSharePermissionListener -> activity.requestScreenSharePermission()
            else -> Utils.showTextMessage(activity.getString(R.string.enx_error_generic), activity)
        }
    }

    /**
     * The host calls this once the screen-share permission is answered, with the permission's
     * result Intent in MediaProjectionIntentHolder (null when refused); sharing starts then.
     */
    fun onScreenSharePermissionResult() {
        val projection = MediaProjectionIntentHolder.intent
        val room = enxRoom?.takeIf { it.isConnected }
        // A refused permission, or a room that is no longer connected, only refreshes the controls
        // so the switch shows the real state.
        if (projection != null && room != null) room.startScreenShare(projection) else refreshRoomControls()
    }

    private fun switchActiveTalkerView() {
        // Flips between the tile and name-row layouts and applies it to every existing tile.
        activeViews = if (activeViews == "list") "view" else "list"
        remoteTiles.values.forEach { layoutTile(it) }
        refreshRoomControls()
    }

    /** "view" gives each remote tile its video and an equal share of the screen; "list" a name row. */
    private fun layoutTile(tile: View) {
        val isList = activeViews == "list"
        (tile as ViewGroup).getChildAt(0).visibility = if (isList) View.GONE else View.VISIBLE
        // Tiles share the height by weight; name rows wrap their content.
        tile.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, if (isList) LayoutParams.WRAP_CONTENT else 0, if (isList) 0f else 1f)
    }

    /** Drops video for the rest of the call, with the video-only buttons and menu entries. */
    private fun switchToAudioOnly() {
        val stream = localStream ?: return
        // The flag is set first, so the more-menu rebuilds that follow also leave out video
        // entries.
        isAudioOnlyCall = true
        if (isSettingHost) setting.isAudioOnlyCall = true
        // The camera is muted only if it is on, so no second mute is sent.
        if (!stream.isVideoMuted) stream.muteSelfVideo(true)
        enxLocalView?.hideLocalView()
        dropVideoOnlyButtons()
        // The bar is rebuilt from the trimmed button list.
        addBottomBar()
        moreList.removeAll(EnxVideoViewSwitchToAudioOnlyFilter)
        showMoreList()
    }

    override fun onFloorUpdate(jsonObject: JSONObject) {
        val clientId = jsonObject.optString("clientId")
        val status = jsonObject.optString("status")
        // Only "requested" and "granted" are active; any other status, such as "denied", clears
        // the entry.
        val isActive = status == "requested" || status == "granted"
        if (clientId == myClientId) {
            floorStatus = if (isActive) status else ""
            // The user sees the moderator's answer only when it is granted or denied.
            if (status == "granted" || status == "denied") Utils.showTextMessage("Floor request $status", activity)
        } else if (isModerator) {
            if (isActive) {
                floorRequests[clientId] = FloorRequestModel(clientId, jsonObject.optString("name"), status == "granted")
            } else {
                floorRequests.remove(clientId)
            }
        }
        refreshRoomControls()
    }

    override fun onRoomMuteChanged(jsonObject: JSONObject) {
        isRoomMuted = jsonObject.optBoolean("muted")
        // The AUDIO button re-reads the stream after a room mute or unmute.
        buttonOf(EnxRequiredEventsOption.AUDIO)?.isSelected = localStream?.isAudioMuted == true
        if (!isModerator) Utils.showTextMessage(if (isRoomMuted) "The moderator muted the room" else "The room is unmuted", activity)
        refreshRoomControls()
    }

    override fun onRecordingChanged(jsonObject: JSONObject) {
        val recording = jsonObject.optBoolean("recording")
        // A sound plays only when the recording state changes, not on a repeated notice.
        if (recording != isRecording) {
            if (recording) playSound(EnxConstants.Recording_Start, "recording_start")
            else playSound(EnxConstants.Recording_Stop, "recording_stop")
        }
        isRecording = recording
        if (isSettingHost) setting.isLiveRecordingRunning = recording
        tvRecording.visibility = if (recording) View.VISIBLE else View.GONE
        refreshRoomControls()
    }

    override fun onRoomLockChanged(jsonObject: JSONObject) {
        isRoomLocked = jsonObject.optBoolean("locked")
        refreshRoomControls()
    }

    override fun onRoomModeChanged(jsonObject: JSONObject) {
        roomMode = jsonObject.optString("mode")
        if (isSettingHost) setting.roomModeS = roomMode
        // A mode change drops this user's floor status and every tracked floor request.
        floorStatus = ""
        floorRequests.clear()
        Utils.showTextMessage("The room is in $roomMode mode", activity)
        refreshRoomControls()
    }

    override fun onRoomPubModeChanged(jsonObject: JSONObject) {
        shareMode = EnxPubMode.valueOf(jsonObject.optString("shareMode"))
        canvasMode = EnxPubMode.valueOf(jsonObject.optString("canvasMode"))
    }

    /** Streaming started here, by the host's EnxSetting calls or after joining; the go-live indicator shows it. */
    override fun onStreamingChanged(jsonObject: JSONObject) {
        isStreaming = jsonObject.optBoolean("streaming")
        if (isSettingHost) setting.isLiveStreamingRunning = isStreaming
        // The LIVE badge needs both streaming and the host's go-live indicator setting.
        tvLive.visibility = if (isStreaming && setting.showGoLiveIndicator) View.VISIBLE else View.GONE
        // An audience member's player gets the stream URL while the stream is live, and an empty
        // one when it stops.
        enxAudienceView?.startHlsPlayer(if (isStreaming) jsonObject.optString("rtmpUrl") else "")
        refreshRoomControls()
    }

    /** Our own share keeps ForegroundService running until it stops. */
    override fun onScreenShareChanged(jsonObject: JSONObject) {
        val sharing = jsonObject.optBoolean("sharing")
        // Only this user's own share affects the foreground service and the stored permission;
        // another user's share just shows a message.
        if (jsonObject.optString("clientId") == myClientId) {
            isSharingScreen = sharing
            if (sharing) {
                ForegroundService.startService(activity, "Screen Sharing", activity.javaClass)
            } else {
                ForegroundService.stopService(activity)
                // The used permission result is cleared, so the next share asks for permission
                // again.
                MediaProjectionIntentHolder.intent = null
            }
        } else {
            val name = jsonObject.optString("name")
            Utils.showTextMessage(if (sharing) "$name is sharing the screen" else "$name stopped sharing", activity)
        }
        refreshRoomControls()
    }

    override fun onAnnotationChanged(jsonObject: JSONObject) {
        val annotating = jsonObject.optBoolean("annotating")
        if (jsonObject.optString("clientId") == myClientId) {
            // Only this user's own annotation changes the menu state; another user's shows a
            // message.
            isAnnotating = annotating
        } else {
            val name = jsonObject.optString("name")
            Utils.showTextMessage(if (annotating) "$name is annotating" else "$name stopped annotating", activity)
        }
        refreshRoomControls()
    }

    override fun onLogsPosted(jsonObject: JSONObject) {
        Utils.showTextMessage(jsonObject.optString("msg"), activity)
    }

    /** A refused room control: its row goes back to the room's state. */
    override fun onRoomControlError(jsonObject: JSONObject) {
        Utils.showTextMessage(jsonObject.optString("msg"), activity)
        // Rebuilding puts a refused switch back to the last state the room reported.
        refreshRoomControls()
    }

    // ─── Host ─────────────────────────────────────────────────────────────────

    /** Returns true when an open panel took the back press. */
    fun onBackPressed(): Boolean {
        // While the preview is up it alone decides, whatever panels exist.
        confirmationOption?.let { return it.onBackPressed() }
        liveStreamingView?.let {
            closeLiveStreaming()
            return true
        }
        leaveSheet?.takeIf { it.isShowing }?.let {
            it.dismiss()
            return true
        }
        chatView?.let {
            closeChat()
            return true
        }
        enxPollingView?.let {
            // The polling panel handles the press itself first; only when it declines is it
            // closed.
            if (!it.onBackPressed()) closePollingView()
            return true
        }
        enxQnAView?.let {
            closeQnAView()
            return true
        }
        // An expanded participant sheet collapses to its handle; once collapsed, the press goes to
        // the host.
        participantSheet?.takeIf { it.state == BottomSheetBehavior.STATE_EXPANDED }?.let {
            it.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return false
    }

    fun configurationChanged(newConfig: Configuration) {
        // Forwarded to each part that exists; a part that is not open is skipped.
        confirmationOption?.configurationChanged(newConfig)
        enxLocalView?.updateViewSize(false)
        enxMoreView?.configurationChanged(newConfig)
        roomSetting?.configurationChanged(newConfig)
        liveStreamingView?.configurationChanged(newConfig)
        chatView?.configurationChanged(newConfig)
        enxPollingView?.configurationChanged(newConfig)
        enxQnAView?.configurationChanged(newConfig)
    }

    /**
     * Poll message types sent and received through user data.
     */
    private companion object {
        /** Poll user data the kit sends besides EnxConstants' poll-start and poll-extend. */
        const val POLL_STOP = "poll-stop"
        const val POLL_ANSWER = "poll-answer"
        const val POLL_RESULT = "poll-result"
    }
}
