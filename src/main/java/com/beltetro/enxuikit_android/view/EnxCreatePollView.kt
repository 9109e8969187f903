/*
 * Builds a poll-creation form as a RelativeLayout: a duration field, a question field and a
 * RecyclerView of option rows kept in an EditModel list, which the adapter edits and this view
 * reads back. The add control appends rows up to ten, and the adapter's remove callback deletes
 * rows by position. Starting the poll runs validation first. It then packs the duration, the
 * question, a time-based id, numbered options and zeroed results into a JSON message and hands it
 * to the EnxPollListener. Layout width and button spacing switch between portrait and landscape,
 * once at construction and again whenever the host calls configurationChanged.
 */
package com.beltetro.enxuikit_android.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.adapter.EnxOptionAdapter
import com.beltetro.enxuikit_android.listener.EnxPollListener
import com.beltetro.enxuikit_android.model.participant.polling.EditModel
import com.beltetro.enxuikit_android.utility.EnxConstants
import com.beltetro.enxuikit_android.utility.Utils

import org.json.JSONException
import org.json.JSONObject

/**
 * Only the (Activity, listener) constructor exists, so this view is created in code rather than
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class EnxCreatePollView(private val activity: Activity, private val listener: EnxPollListener) :
        RelativeLayout(activity), EnxOptionAdapter.RemoveItemClickListener {


    private lateinit var etQuestion: EditText
    private lateinit var etDuration: EditText
    private lateinit var tvStartPoll: TextView
    private lateinit var ivAddOptions: TextView
    private var llItem: LinearLayout? = null
    private lateinit var parentLayout: RelativeLayout
    private var isButtonEnabled: Boolean = false
    private var answerDialog: Dialog? = null
    private var resultDialog: Dialog? = null
    private val et = Array(5) { EditText(activity) }
    private var index: Int = 0
    private lateinit var rvOptionsList: RecyclerView
    /**
     * The adapter is given this same ArrayList instance, so adding or removing here and then
     * calling notifyDataSetChanged keeps the rows in step; assigning a new list after setupUi
     * would break that link.
     */
    private var list = ArrayList<EditModel>()
    private val editTextValueList = ArrayList<EditModel>()
    private lateinit var adapter: EnxOptionAdapter
    var isConnected = false
    private lateinit var llButton: RelativeLayout


    /**
     * Any exception during inflation or wiring shows a generic toast instead of crashing. Lateinit
     * views may then stay unset, and configurationChanged catches the resulting exception.
     */
    init {
        try {
            val root: View = View.inflate(activity, R.layout.enx_create_poll_view, null)
            addView(root)
            setupUi()
        } catch (ex: Exception) {
            Toast.makeText(activity, activity.getString(R.string.enx_error_generic), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupUi() {
        ivAddOptions = findViewById(R.id.ivAddOptions)
        etQuestion = findViewById(R.id.etQuestion)
        etDuration = findViewById(R.id.etDuration)
        llButton = findViewById(R.id.llButton)
        rvOptionsList = findViewById(R.id.rvOptionsList)
        tvStartPoll = findViewById(R.id.tvStartPoll)
        parentLayout = findViewById(R.id.parentLayout)
        // Orientation-dependent sizing is applied once here, so the view matches the current
        // orientation before the host reports any change.
        updateParentLayout(Utils.isPortrait(activity))
        adjustTextViewSize(Utils.isPortrait(activity))
        // Tapping the background hides the soft keyboard that the text fields opened.
        parentLayout.setOnClickListener { v ->
            if (v !is EditText) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }

        }

        rvOptionsList.layoutManager = LinearLayoutManager(activity)

        // Every new form starts with exactly two blank options.
        list = ArrayList(
            listOf(
                EditModel("Option 1", ""),
                EditModel("Option 2", "")
            )
        )
        adapter = EnxOptionAdapter(list, this)
        rvOptionsList.adapter = adapter

        ivAddOptions.setOnClickListener {
            // count is the number of the row about to be added. With 3 rows it adds "Option 4";
            // with 10 rows count is 11, so nothing is added.
            val count = list.size + 1
            if (count <= 10) {
                list.add(EditModel("Option $count", ""))
                adapter.notifyDataSetChanged()
            }
        }

        tvStartPoll.setOnClickListener {
            if (validation()) {
                try {
                    val answerObject = JSONObject()
                    val resultObject = JSONObject()
                    // Keys follow list order. Three options give opt1, opt2 and opt3 in options,
                    // and each also gets a 0 in result.
                    for (i in list.indices) {
                        answerObject.put("opt" + (i + 1), list[i].editTextValue.trim())
                        resultObject.put("opt" + (i + 1), 0)
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put("duration", etDuration.text.toString().trim())
                    jsonObject.put("question", etQuestion.text.toString().trim())
                    // Converting the millisecond clock to Int keeps only its low 32 bits, so this
                    // id can be negative.
                    jsonObject.put("id", System.currentTimeMillis().toInt())
                    jsonObject.put("options", answerObject)
                    jsonObject.put("result", resultObject)
                    jsonObject.put("total_result", 0)
                    // The same trimmed duration text is written under both duration and
                    // initialDuration.
                    jsonObject.put("initialDuration", etDuration.text.toString().trim())
                    val pollObject = JSONObject()
                    pollObject.put("type", EnxConstants.POLL_START)
                    pollObject.put("data", jsonObject)
                    Log.i("start-poll", pollObject.toString())

                    // The message carries type POLL_START and the poll in data. The keyboard is
                    // hidden only after sending; if a JSONException occurs, it is printed and
                    // nothing is sent.
                    listener.onPollEvent("create-poll", pollObject)
                    Utils.hideKeyboard(activity)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: duration present, duration positive, question present, then
     * every option. The first failure shows its message and returns false, so the user sees one
     * error at a time.
     */
    private fun validation(): Boolean {
        if (!Utils.checkValue(etDuration)) {
            val error: String = activity.getString(R.string.enx_error_enter_poll_duration)
            Utils.showTextMessage(error, activity)
            return false
        }
        // For example, a duration of "0", "-5", "2.5" or one too large for an Int passes the
        // presence check but is rejected here with the invalid-duration message.
        if (etDuration.text.toString().isNotEmpty() && (etDuration.text.toString().trim().toIntOrNull() ?: 0) <= 0) {
            val error: String = activity.getString(R.string.enx_error_invalid_poll_duration)
            Utils.showTextMessage(error, activity)
            return false
        }
        if (!Utils.checkValue(etQuestion)) {
            val error: String = activity.getString(R.string.enx_error_enter_poll_question)
            Utils.showTextMessage(error, activity)
            return false
        }
        // repeat is inline, so return false leaves validation itself. For an empty third option,
        // the message is built with 3.
        repeat(list.size) {
            if (!Utils.checkValueOption(list[it].editTextValue)) {
                val error: String = activity.getString(R.string.enx_error_enter_poll_option, it + 1)
                Utils.showTextMessage(error, activity)
                return false
            }
        }
        return true
    }

    /**
     * The range check makes a stale or out-of-range position from the adapter a no-op rather than
     * an exception.
     */
    override fun onRemoveItemClick(position: Int) {
        if (position in 0 until list.size) {
            list.removeAt(position)
            // The rows after it are renumbered, so a later added row gets a label of its own.
            list.forEachIndexed { i, item -> list[i] = item.copy(editTextHint = "Option ${i + 1}") }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * In portrait the panel fills the parent and drops end alignment. In landscape it takes half
     * the screen width and is pinned to the end edge; on a 2000-pixel-wide screen that gives 1000
     * pixels.
     */
    private fun updateParentLayout(isPortrait: Boolean) {
        val params = parentLayout.layoutParams
        if (isPortrait) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            (parentLayout.layoutParams as RelativeLayout.LayoutParams).run {
                removeRule(RelativeLayout.ALIGN_PARENT_END)
                parentLayout.layoutParams = this
            }
        } else {
            params.width = Utils.getScreenWidth(activity) / 2
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            (parentLayout.layoutParams as RelativeLayout.LayoutParams).run {
                addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                parentLayout.layoutParams = this
            }
        }

        parentLayout.layoutParams = params
    }

    /**
     * Only portrait and landscape are handled; any other orientation value leaves the layout as it
     * is. Exceptions are printed rather than thrown.
     */
    fun configurationChanged(newConfig: Configuration) {
        try {
            when (newConfig.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    updateParentLayout(true)
                    adjustTextViewSize(true)
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    updateParentLayout(false)
                    adjustTextViewSize(false)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The add-option control gets 10sdp padding and 14sp text in both orientations. Only its
     * margins differ: 3sdp top and 8sdp right in portrait, 10sdp on every side in landscape. The
     * button bar stays full width and bottom-aligned, but its vertical padding shrinks from 25sdp
     * top and bottom to 2sdp top and 5sdp bottom in landscape, where height is scarcer.
     */
    private fun adjustTextViewSize(isPortrait: Boolean) {
        val params: MarginLayoutParams = ivAddOptions.layoutParams as MarginLayoutParams

        val llParams: RelativeLayout.LayoutParams = llButton.layoutParams as RelativeLayout.LayoutParams

        if (isPortrait) {
            // The width is set to 0 in both orientations, so the final width comes from the
            // surrounding layout rather than from this value.
            params.width = 0
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            ivAddOptions.setPadding(
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp)
            )
            params.setMargins(
                0,
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._3sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._8sdp),
                0
            )
            ivAddOptions.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

            llParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            llParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            llButton.setPadding(
                0,
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp),
                0,
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._25sdp)
            )
            // This rule is added again on every orientation change; adding it when it is already
            // set leaves the layout unchanged.
            llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)

        } else {
            params.width = 0
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            ivAddOptions.setPadding(
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp)
            )
            params.setMargins(
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp),
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp)
            )
            // Set text size to 14sp
            ivAddOptions.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            llParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            llParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            llButton.setPadding(
                0,
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._2sdp),
                0,
                resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._5sdp)
            )
            llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        }

        // Set the modified layout params back to the TextView and the button layout
        ivAddOptions.layoutParams = params
        llButton.layoutParams = llParams
    }

}
