/*
 * Shows a bottom-anchored settings sheet over an activity where a moderator picks who may share
 * and who may use the canvas, toggles a room switch and uploads client logs. Views are bound and
 * populated in onCreate, and every user action is passed out through EnxRoomSettingListener rather
 * than handled here. The stored share and canvas positions are the state shared between
 * construction and the Apply buttons: they decide whether a press sends anything. onStart and
 * configurationChanged resize the window to a fraction of the screen width, and callers are
 * expected to go through showDialog and hideDialog.
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.utility.CustomSpinner
import com.beltetro.enxuikit_android.utility.EnxSetting
import com.beltetro.enxuikit_android.utility.Utils

import enx_rtc_android.Controller.EnxRoom.EnxPubMode

/**
 * The two positions are indexes into the spinner lists (0, 1 or 2) for the mode currently in
 * force; they are overwritten on Apply, so pressing Apply again with the same choice sends
 * nothing. isLecture only seeds the switch's initial state.
 */
class EnxRoomSetting(private val activity: Activity,
                     private val listener: EnxRoomSettingListener,
                     private var selectedSharePosition: Int,
                     private var selectedCanvasPosition: Int,
                     private var isLecture: Boolean) : Dialog(activity, R.style.SheetDialog) {

    /**
     * Bound in onCreate, so touching these views before the dialog is first shown throws;
     * configurationChanged catches that case.
     */
    private lateinit var shareSpinner: CustomSpinner
    private lateinit var canvasSpinner: CustomSpinner
    private lateinit var tvShareApply: TextView
    private lateinit var tvShareControl: TextView
    private lateinit var tvCanvasApply: TextView
    private lateinit var tvUpload: TextView
    private lateinit var tvUploadLog: TextView
    private lateinit var scSwitchRoom: SwitchCompat

    /**
     * The order of entries must match the index-to-EnxPubMode mapping in the Apply handlers; the
     * lists are cleared in onCreate so a repeated onCreate does not duplicate items.
     */
    private val shareControlList: MutableList<String> = ArrayList()
    private val canvasControlList: MutableList<String> = ArrayList()

    init {
        try {
            val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.room_settings)

        // onStart runs after onCreate and sets its own layout and gravity, so this size and
        // gravity are replaced before the sheet is seen.
        window?.setLayout(if (Utils.isPortrait(activity)) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)

        shareSpinner = findViewById(R.id.share_control_spinner)
        canvasSpinner = findViewById(R.id.canvas_control_spinner)
        tvShareApply = findViewById(R.id.tvShareApply)
        tvCanvasApply = findViewById(R.id.tvCanvasApply)
        scSwitchRoom = findViewById(R.id.lmSwitch)
        tvShareControl = findViewById(R.id.tvShareControl)
        tvUpload = findViewById(R.id.tvUpload)
        tvUploadLog = findViewById(R.id.tvUploadLog)

        if(Utils.isPortrait(activity)){
            tvUploadLog.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(com.intuit.sdp.R.dimen._11sdp))
            tvShareControl.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(com.intuit.sdp.R.dimen._13sdp))
        }else{
            tvShareControl.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(com.intuit.sdp.R.dimen._13sdp))
            tvUploadLog.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(com.intuit.sdp.R.dimen._12sdp))
        }

        shareControlList.clear()
        canvasControlList.clear()

        shareControlList.add("Everyone")
        shareControlList.add("Moderator Only")
        shareControlList.add("Moderator grants Permission")

        canvasControlList.add("Everyone")
        canvasControlList.add("Moderator Only")
        canvasControlList.add("Force Participants for Permission")


        val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, shareControlList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        shareSpinner.adapter = adapter
        // Passing false skips the selection animation; the spinner opens on the mode passed in by
        // the caller.
        shareSpinner.setSelection(
                selectedSharePosition,
                false
        )

        // Fires only when the spinner differs from the stored position, e.g. stored 1 and picked 2
        // stores 2 and sends EnxPubMode.authorize. An index outside 0..2 is still stored but sends
        // nothing, because the when has no else branch and selectedMode stays null.
        tvShareApply.setOnClickListener {
            val position: Int = shareSpinner.selectedItemPosition
            var selectedMode: EnxPubMode? = null
            if (selectedSharePosition != position) {
                selectedSharePosition = position
                when (selectedSharePosition) {
                    0 -> selectedMode = EnxPubMode.all
                    1 -> selectedMode = EnxPubMode.moderators
                    2 -> selectedMode = EnxPubMode.authorize
                }
                if (selectedMode != null) {
                    listener.onShareClickListener(selectedMode)
                }
            }
        }

        val adapter1 =
                ArrayAdapter(activity, android.R.layout.simple_spinner_item, canvasControlList)
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        canvasSpinner.adapter = adapter1
        canvasSpinner.setSelection(
                selectedCanvasPosition,
                false
        )

        // Mirrors the share handler against its own stored position, but reports the mode through
        // onCanvasClick.
        tvCanvasApply.setOnClickListener {
            val position: Int = canvasSpinner.selectedItemPosition
            var selectedMode: EnxPubMode? = null
            if (selectedCanvasPosition != position) {
                selectedCanvasPosition = position
                when (selectedCanvasPosition) {
                    0 -> selectedMode = EnxPubMode.all
                    1 -> selectedMode = EnxPubMode.moderators
                    2 -> selectedMode = EnxPubMode.authorize
                }
                if (selectedMode != null) {
                    listener.onCanvasClick(selectedMode!!)
                }
            }
        }

        scSwitchRoom.isChecked = isLecture
        // A click listener fires after the switch has toggled, so isChecked already holds the new
        // state being reported.
        scSwitchRoom.setOnClickListener {
            listener.onSwitchRoom(scSwitchRoom.isChecked)
        }

        // When posting logs is not allowed, the button is greyed and disabled and client logging
        // is also switched off, so no logs build up that could never be uploaded.
        if (EnxSetting.getInstance(activity).isPostLogEnable) {
            tvUpload.isEnabled = true
            tvUpload.setBackgroundResource(R.drawable.drawable_btn)
        } else {
            tvUpload.isEnabled = false
            tvUpload.setBackgroundResource(R.drawable.bg_grey)
            EnxSetting.getInstance(activity).enableClientLogs(false)
        }

        // Upload is one-shot per dialog: after notifying the listener the button is disabled and
        // client logging is turned off, and nothing in this class turns it back on.
        tvUpload.setOnClickListener {
            listener.onUpload()
            tvUpload.isEnabled = false
            tvUpload.setBackgroundResource(R.drawable.bg_grey)
            EnxSetting.getInstance(activity).enableClientLogs(false)
        }
    }

    /**
     * Takes the orientation from newConfig rather than asking Utils, so it can resize while the
     * activity still reports the old orientation. The width is 85% of the screen in portrait and
     * 50% in landscape, e.g. 1080 px gives 918 and 2340 px gives 1170. The height comes from
     * Utils.getScreenHeight. Any failure, such as unbound views, is caught and printed.
     */
    fun configurationChanged(newConfig: Configuration){
        try{
            if(window!=null){
                var dialogHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;

                val displayMetrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                val screenWidth = displayMetrics.widthPixels
                val screenHeight = displayMetrics.heightPixels
                val dialogWindowWidth = (screenWidth * if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT) 0.85 else 0.5).toInt()
                // Keeps the same text sizes that onCreate picks for each orientation, with only
                // the log label changing between 11sdp and 12sdp.
                if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
                    tvShareControl.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(com.intuit.sdp.R.dimen._13sdp))
                    tvUploadLog.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(com.intuit.sdp.R.dimen._11sdp))
                }else{
                    tvShareControl.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(com.intuit.sdp.R.dimen._13sdp))
                    tvUploadLog.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(com.intuit.sdp.R.dimen._12sdp))
                }
                val visibleFrame = android.graphics.Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
                val notificationBarHeight = visibleFrame.top
                dialogHeight = Utils.getScreenHeight(activity)

                window!!.setLayout(dialogWindowWidth,dialogHeight)

            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun updateRoomSetting() {

    }

    fun showDialog(){
        try{
            // Showing a dialog on a finishing or destroyed activity fails, so the request is
            // dropped in that case; any other exception is printed instead of thrown.
            if(!activity.isFinishing && !activity.isDestroyed){
                show()
                onStart()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun hideDialog(){
        // dismiss is skipped when the sheet is not on screen, so hideDialog can be called at any
        // time.
        if(isShowing){
            dismiss()
        }
    }

    /**
     * Leaves the layout untouched if the dialog has no window. The width uses the same 85% or 50%
     * split as configurationChanged, but here the orientation comes from Utils.isPortrait.
     */
    override fun onStart() {
        super.onStart()
        val window = window ?: return

        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        val dialogWidth = if (Utils.isPortrait(activity)) (screenWidth * 0.85).toInt()
        else (screenWidth * 0.5).toInt()

        val visibleFrame = android.graphics.Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        val notificationBarHeight = visibleFrame.top
        val dialogHeight = visibleFrame.height() - notificationBarHeight

        // Side sheet anchored to the bottom end of the screen
        window.setLayout(dialogWidth, Utils.getScreenHeight(activity))
        // Places the sheet in the bottom end corner; the transparent window background leaves only
        // the layout's own drawable visible, and the animation style sets how it slides in and
        // out.
        window.setGravity(Gravity.END or Gravity.BOTTOM)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.DialogSlideAnimation)
    }

    /**
     * Implemented by the host to act on each choice; the mode callbacks receive EnxPubMode values,
     * not spinner indexes.
     */
    interface EnxRoomSettingListener {
        fun onShareClickListener(pubMode: EnxPubMode)
        fun onCanvasClick(pubMode: EnxPubMode)
        fun onSwitchRoom(checked: Boolean)
        fun onUpload()
    }

}
