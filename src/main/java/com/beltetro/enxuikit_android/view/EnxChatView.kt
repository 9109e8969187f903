/*
 * Builds a full-screen chat panel in code, with a header, a scrolling message list backed by
 * EnxChatAdapter, and an inflated send bar, then passes user actions out through
 * EnxChatViewListener. The host must call setType and setClientId before the user types or sends,
 * because every outgoing callback reads both values. Sending, editing, typing signals and file
 * sharing all leave through the listener. For "group" chats the view also appends the new message
 * to its own list and shares that list back. The adapter calls onEditMsg to switch the send button
 * from sending a new message to updating an existing one, until that edit is sent.
 */
package com.beltetro.enxuikit_android.view

import android.app.Activity
import android.content.res.Configuration
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.adapter.EnxChatAdapter
import com.beltetro.enxuikit_android.model.participant.chat.FileShareModel
import com.beltetro.enxuikit_android.model.participant.chat.PrivateChatModel
import com.beltetro.enxuikit_android.utility.Utils
import java.util.UUID
import org.json.JSONObject

/**
 * Full-screen chat panel that hosts the message list and the send bar and receives edit requests
 * from its own adapter.
 */
class EnxChatView(
    private var downloadListener: EnxChatAdapter.DownloadFileClickListener? = null,
    private val listener: EnxChatViewListener,
    private val activity: Activity,
    private var chatList: MutableList<PrivateChatModel>,
    private val headerText: String

) : RelativeLayout(activity), EnxChatAdapter.OptionListener {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var adapter: EnxChatAdapter
    private lateinit var backButton: ImageView
    private lateinit var txtHeader: TextView
    /**
     * Chat kind passed to every listener call; the value "group" (any case) also makes sends and
     * edits update the local list. It stays unset until setType is called.
     */
    private lateinit var type: String
    private var clientId: String? = null
    private lateinit var textMsg: EditText
    var isConnected: Boolean = false
    /**
     * True between the first character typed and the field becoming blank again, so the stop
     * signal goes out only once per typing burst.
     */
    var typingStarted = false
    lateinit var viewRe: View
    private lateinit var tvTypingIndicator: TextView

    /**
     * The next three fields hold the edit state; startEditingMessage fills them and the send
     * button resets them after updateMessage.
     */
    private var isEditing = false // Track if editing an existing message
    private var editingPosition = -1 // Track the position of the item being edited
    private var editingMessageId = 0

    init {
        editingPosition = -1
        try {
            setLayoutParams(CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
            isClickable = true

            backButton = ImageView(activity)
            txtHeader = TextView(activity)
            // Header text size is set from a dp-to-pixel conversion of 8.
            txtHeader.textSize= Utils.convertDpToPx(activity,8f).toFloat()

            backButton.setImageResource(R.drawable.cancel)
            var llphamb =
                LayoutParams(Utils.convertDpToPx(activity, 40f), Utils.convertDpToPx(activity, 30f))
            llphamb.setMargins(10, 20, 0, 40)
            llphamb.addRule(ALIGN_PARENT_TOP)
            llphamb.addRule(ALIGN_PARENT_RIGHT)
            backButton.layoutParams = llphamb
            addView(backButton)
            backButton.visibility = View.GONE

            // The header is 50dp tall at the top centre, which matches the list's 50dp top margin
            // below.
            var lph1 = LayoutParams(LayoutParams.WRAP_CONTENT, Utils.convertDpToPx(activity, 50f))
            lph1.addRule(ALIGN_PARENT_TOP)
            lph1.addRule(CENTER_HORIZONTAL)
            txtHeader.layoutParams = lph1

            txtHeader.text = headerText
            addView(txtHeader)

            mRecyclerView = RecyclerView(activity)
            mRecyclerView.setLayoutManager(
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            )
            adapter = EnxChatAdapter(downloadListener, this, activity, chatList)
            mRecyclerView.setAdapter(adapter)
            var llp: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            llp.topMargin = Utils.convertDpToPx(activity, 50f)
            // The 65dp bottom margin leaves room for the send bar, which is pinned to the parent
            // bottom.
            llp.bottomMargin = Utils.convertDpToPx(activity, 65f)
            mRecyclerView.layoutParams = llp
            addView(mRecyclerView)


            val view = LayoutInflater.from(context).inflate(R.layout.layout_sendmessage, null, false)
            val sendIV = view.findViewById<ImageView>(R.id.btn_send)
            val fileShare = view.findViewById<ImageButton>(R.id.file_chooser)
            textMsg = view.findViewById<EditText>(R.id.txt_msgTosend)
            tvTypingIndicator = view.findViewById(R.id.tvTypingIndicator)

            val llpSendMessage = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            llpSendMessage.addRule(ALIGN_PARENT_BOTTOM)
            view.layoutParams = llpSendMessage
            addView(view)

            var rlp: LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            setPadding(10, 10, 10, 10)
            layoutParams = rlp

            // Applied once here and again from configurationChanged, so the panel's width follows
            // the screen orientation.
            updateParentLayout(Utils.isPortrait(activity))
            setOnClickListener {
                Utils.hideKeyboard(activity)
            }
            textMsg.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Reports a typing start each time the trimmed text reaches one character. For
                    // example, typing "h" sends true, typing "he" sends nothing, and deleting back
                    // to "" sends false once, because typingStarted is then true.
                    if (!TextUtils.isEmpty(s.toString()) && s.toString().trim().length == 1) {
                        typingStarted = true
                        listener.typingIndicator(type, typingStarted, getClientId())
                    } else if (s.toString().trim().isEmpty() && typingStarted) {
                        typingStarted = false
                        listener.typingIndicator(type, typingStarted, getClientId())
                    }
                }

            })
            backButton.setOnClickListener {
                isConnected = false
                // Clears isConnected before the panel is closed through Utils.closeDown.
                Utils.closeDown(this, activity)
            }
            sendIV.setOnClickListener {
                Utils.hideKeyboard(activity)
                val messageText = textMsg.text.toString().trim()
                if (messageText.isNotEmpty()) {
                    // In edit mode the text replaces the chosen message and the edit state is
                    // reset. Otherwise a new message is sent. Blank or whitespace-only input does
                    // nothing in either mode.
                    if (isEditing) {
                        updateMessage(messageText, editingMessageId);
                        isEditing = false;
                        editingPosition = -1;
                        editingMessageId = 0
                        textMsg.setText("");

                    } else {

                        // The request id is the hash of a random UUID, so it may be negative. The
                        // same id becomes the local messageId and is passed to sendTextMessage,
                        // which lets the two be matched.
                        var reqId: Int = UUID.randomUUID().hashCode()
                        sendMessage(textMsg.text.toString(),reqId)
                    }


                }
            }
            fileShare.setOnClickListener {
                listener.shareFile(type)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Uses the whole screen in portrait. In landscape it uses half the display width, placed at
     * the end edge. For example, a 2400px-wide display gives a 1200px-wide panel.
     */
    private fun updateParentLayout(isPortrait: Boolean) {
        val displayMetrics = DisplayMetrics()
        val wm = (context as Activity).windowManager
        wm.defaultDisplay.getMetrics(displayMetrics)
        val params: CoordinatorLayout.LayoutParams = if (isPortrait) {
            CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        } else {
            CoordinatorLayout.LayoutParams(
                displayMetrics.widthPixels / 2,
                LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.END
            }
        }
        layoutParams = params
    }

    fun configurationChanged(newConfig: Configuration) {
        try {
            // Every orientation other than portrait gets the half-width landscape layout.
            updateParentLayout(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Expects a "sender" string and a nested "message" object with a boolean "typing". If
     * "message" is missing, the exception is swallowed after the text is set, and the visibility
     * stays as it was.
     */
    fun updateTypingIndicator(jsonObject: JSONObject) {
        try {
            tvTypingIndicator.text = jsonObject.optString("sender") + " is typing ..."
           if( jsonObject.getJSONObject("message").optBoolean("typing")){
               tvTypingIndicator.visibility = VISIBLE
           }else{
               tvTypingIndicator.visibility = GONE
           }
        } catch (e: Exception) {
        }
    }
    interface EnxChatViewListener {
        fun sendTextMessage(msg: String, type: String, senderId: String?, reqId: Int)
        fun updateEditedMessage(msg: String,type: String, senderId: String?, messageId: Int)
        fun shareFile(type: String)
        fun typingIndicator(type: String, typingStarted: Boolean, senderId: String?)
        fun updateChatListData(type: String, chatList: List<PrivateChatModel>)
    }

    /**
     * Replaces the held list reference, so later sends and edits change the new list. It then
     * refreshes the adapter and scrolls to the last item.
     */
    fun updateList(chatList: MutableList<PrivateChatModel>) {
        try {
            this.chatList = chatList;
            adapter.setData(chatList)
            adapter.notifyDataSetChanged()
            mRecyclerView.scrollToPosition(this.chatList.size - 1)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
    fun updateList() {
        try {
            adapter.setData(chatList) // Refresh adapter with the updated list
            adapter.notifyDataSetChanged()
            mRecyclerView.scrollToPosition(chatList.size - 1) // Auto-scroll to the new message
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * The input is cleared before the message is built. Only "group" chats append the message
     * locally and push the list to updateChatListData. Every chat kind then calls sendTextMessage
     * with the same request id.
     */
    private fun sendMessage(msg: String,reqId: Int) {
        try {
            textMsg.setText("")
            textMsg.clearFocus() // Remove focus from the input field
            getMessage(msg,reqId)?.let { message ->
                if (type.equals("group", ignoreCase = true)) {
                    chatList.add(message)
                    listener.updateChatListData(type, chatList) // Pass the updated list

                    updateList()
                }
            }
            listener.sendTextMessage(msg, type, getClientId(),reqId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun getMessage(msg: String,uniqueId: Int): PrivateChatModel? {
        var isLink: Boolean
        if (msg.startsWith("http://") || msg.startsWith("https://")) {
            isLink = true
            // It's a URL

        } else {
            // It's not a URL, treat it as a message
            isLink = false
        }
        val currentTime= Utils.getCurrentTime()

        currentTime?.let {
            return PrivateChatModel(broadcast = type.equals("group", ignoreCase = true),
                message = msg,
                timestamp = currentTime, isLink = isLink, messageId = uniqueId, isReceived = false)
        }
        return null

    }
    /**
     * Does nothing when editingPosition is outside the list, for example -1 when no edit was
     * started. Otherwise it rewrites the text and timestamp in place, falling back to an empty
     * timestamp, and then notifies the adapter and the listener.
     */
    private fun updateMessage(msg: String,messageId: Int) {
        try {
            // Ensure editingPosition is valid
            if (editingPosition in 0 until chatList.size) {

                chatList[editingPosition].message = msg
                chatList[editingPosition].timestamp = Utils.getCurrentTime()?:""
                adapter.notifyItemChanged(editingPosition)
                listener.updateChatListData(type, chatList)
                updateList()
                listener.updateEditedMessage(msg,type, getClientId(), messageId)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setType(type: String) {
        this.type = type
    }

    fun getType(): String {
        return type
    }

    fun setClientId(clientId: String) {
        this.clientId = clientId
    }

    /**
     * Returns the text "null" when setClientId was never called, because a null String? converts
     * to that text.
     */
    fun getClientId(): String {
        return clientId.toString()
    }

    /**
     * Builds a file message by passing arguments by position, with the FileShareModel in the ninth
     * position and the fixed false in the eighth. It uses the same URL check and null-time rule as
     * the text version.
     */
    private fun getMessage(msg: String, model: FileShareModel): PrivateChatModel? {
        var isLink: Boolean
        if (msg.startsWith("http://") || msg.startsWith("https://")) {
            isLink = true
            // It's a URL

        } else {
            // It's not a URL, treat it as a message
            isLink = false
        }
        val currentTime= Utils.getCurrentTime()

        currentTime?.let {
            return PrivateChatModel(type.equals("group", ignoreCase = true), null, null, null, msg, currentTime, null, false, model, isLink = isLink)
        }
        return null
    }

    /**
     * Called by EnxChatAdapter when the user picks edit on a message, and passes the list position
     * and model through.
     */
    override fun onEditMsg(position: Int, chatModel: PrivateChatModel) {
        startEditingMessage(position,chatModel)
    }

    /**
     * Loads the message into the input with the cursor at the end. The next send then goes through
     * updateMessage with the saved messageId instead of making a new message.
     */
    private fun startEditingMessage(position: Int, privateChatModel: PrivateChatModel) {
        isEditing = true; // Enable edit mode
        editingPosition = position; // Save the position of the item being edited
        editingMessageId = privateChatModel.messageId // Save the id of the item being edited
        textMsg.setText(privateChatModel.message); // Set the message to edit
        textMsg.setSelection(privateChatModel.message.length); // Move cursor to end
        textMsg.requestFocus(); // Focus on the input field

    }
}
