/*
 * Collects stateless Android UI helpers used across the kit: toasts and confirmation dialogs,
 * screen and view measurement, slide animations that change visibility after a fixed delay, input
 * checks, and saving Base64 data to external storage. Every function lives on the singleton object
 * and is called directly with the Activity or Context it needs. Most helpers catch their own
 * exceptions and either print them or return 0, null or an empty list, so callers rarely see a
 * failure. The slide helpers need a thread with a Looper, because each creates a Handler on the
 * calling thread.
 */
package com.beltetro.enxuikit_android.utility

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.listener.ConfirmationDialogCheckboxListener
import com.beltetro.enxuikit_android.listener.ConfirmationDialogListener
import com.beltetro.enxuikit_android.model.participant.UserModel

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.json.JSONObject

object Utils {

    fun roomNotConnected(activity: Activity) {
        showTextMessage("Please Wait! Room is connecting", activity)
    }

    fun showTextMessage(msg: String, activity: Activity) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * A null EditText, a null text or a length of zero all yield false, because a missing length
     * falls back to 0 before the comparison.
     */
    fun checkValue(editText: EditText?): Boolean {
        return editText?.text?.toString()?.length ?: 0 > 0
    }

    fun isCustomValidUrl(url: String) : Boolean {
        val urlRegEx =
            "^(https?://)?(www\\.)?(rtmp://)?([-a-z0-9]{1,63}\\.)*?[a-z0-9][-a-z0-9]{0,61}[a-z0-9]\\.[a-z]{2,6}(/[-\\w@\\+\\.~#\\?&/=%]*)?$"

        val pattern = Regex(urlRegEx)
        return pattern.matches(url)
    }

    fun checkValueOption(editText: String?): Boolean {
        return editText?.length ?: 0 > 0
    }

    /**
     * Multiplies by the screen density and rounds to the nearest pixel, e.g. 10dp at density 2.625
     * gives 26.25, which rounds to 26.
     */
    fun convertDpToPx(context: Activity, dp: Float): Int {
        return Math.round(dp * context.getResources().getDisplayMetrics().density)
    }

    /**
     * Decodes the token as Base64, reads it as UTF-8 JSON and looks up "roomMeta"; bad Base64,
     * non-JSON text or a missing key all throw inside the try and are only printed, and nothing is
     * returned.
     */
    fun decodeToken(token: String) {
        try {
            val data: ByteArray = Base64.decode(token, Base64.DEFAULT)
            val charset = Charset.forName("UTF-8")
            val text = String(data, charset)
            val jsonObject = JSONObject(text)
            jsonObject.get("roomMeta")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, turns the view VISIBLE, so the toggle
     * never produces INVISIBLE.
     */
    fun touchHandle(activity: Activity, bottomView: CardView) {
        if (bottomView.visibility == View.VISIBLE) {
            bottomView.visibility = View.GONE
        } else {
            bottomView.visibility = View.VISIBLE
        }
    }

    /**
     * Fades between half and full opacity forever, reversing each cycle, which gives a blinking
     * effect.
     */
    fun getAnimation(): Animation {
        val anim: Animation = AlphaAnimation(0.5f, 1.0f)
        anim.duration = 50 //You can manage the time of the blink with this parameter
        anim.startOffset = 200
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        return anim
    }

    /**
     * Returns the height left after removing system bars and cutouts, and returns 0 whenever any
     * step throws.
     */
    fun getScreenHeight(context: Activity): Int {
        return try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    // Use WindowMetrics and WindowInsets for API 30+
                    val windowMetrics = context.windowManager.currentWindowMetrics
                    val windowInsets = WindowInsetsCompat.toWindowInsetsCompat(windowMetrics.windowInsets)

                    // Fetch status and navigation bar insets
                    val insets = windowInsets.getInsets(
                        WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                    )

                    val bounds = windowMetrics.bounds
                    val totalHeight = bounds.height()
                    // Example: bounds of 2400 with a top inset of 80 and a bottom inset of 48
                    // leave 2272 usable pixels.
                    val usableHeight = totalHeight - (insets.top + insets.bottom)

                    // In landscape the navigation bar may sit on either side; that is a side
                    // inset, which takes width and not height, so both orientations keep the
                    // result at 0 or more.
                    maxOf(0, usableHeight)
                }

                else -> {
                    // Use DisplayMetrics for API < 30
                    val displayMetrics = DisplayMetrics()
                    @Suppress("DEPRECATION")
                    context.windowManager.defaultDisplay.getMetrics(displayMetrics)

                    // Before API 30 there are no insets, so the status bar dimension and the
                    // theme's action bar size are subtracted instead.
                    val statusBarHeight = getStatusBarHeight(context)
                    val actionBarHeight = getToolbarHeight(context)

                    maxOf(0, displayMetrics.heightPixels - statusBarHeight - actionBarHeight)
                }
            }
        } catch (exception: Exception) {
            0
        }
    }


    /**
     * Reads the framework's status bar dimension by name and returns 0 when the resource cannot be
     * found.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier(
            "status_bar_height", "dimen", "android"
        )
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }


    /**
     * Unlike getScreenHeight, this subtracts no insets and gives the full window width, or 0 if
     * anything throws.
     */
    fun getScreenWidth(context: Activity): Int {
        return try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    // Modern approach using WindowMetrics for API 30+
                    val windowMetrics = context.windowManager.currentWindowMetrics
                    val bounds = windowMetrics.bounds
                    bounds.width()
                }
                else -> {
                    // Fallback using DisplayMetrics for API < 30
                    val displayMetrics = DisplayMetrics()
                    @Suppress("DEPRECATION")
                    context.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    displayMetrics.widthPixels
                }
            }
        } catch (exception: Exception) {
            0
        }
    }



    /**
     * Gives the raw display height from resources, with no bars subtracted.
     */
    fun getDisplayHeight(context: Context): Int {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        return displayMetrics.heightPixels
    }

    fun getViewHeight(view: View): Int {
        return try {
            view.height
        } catch (exception: Exception) {
            0
        }
    }

    fun getViewWidth(view: View): Int {
        return try {
            view.width
        } catch (exception: Exception) {
            0
        }
    }

    /**
     * Resolves the theme's action bar size attribute and converts that complex dimension to pixels
     * for the current display; it returns 0 when the theme does not define it.
     */
    fun getToolbarHeight(activity: Activity): Int {
        val typedValue = TypedValue()
        return if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            TypedValue.complexToDimensionPixelSize(typedValue.data, activity.resources.displayMetrics)
        else
            0
    }

    /**
     * Builds a grouped list: a moderator header and its users first, then a participant header and
     * everyone else, and returns an empty list if anything throws.
     */
    fun createStaticHeaderList(userList: List<UserModel>): List<UserModel> {
        return try {
            val modList: MutableList<UserModel> = ArrayList<UserModel>()
            val partList: MutableList<UserModel> = ArrayList<UserModel>()

            for (i in 0 until userList.size) {
                val role = userList[i].role
                if (role != null) {
                    // The match is case-sensitive, so a role such as "Moderator" counts as a
                    // participant, as does a null role.
                    if (role.equals("moderator", ignoreCase = false)) {
                        modList.add(userList[i])
                    } else {
                        partList.add(userList[i])
                    }
                } else {
                    partList.add(userList[i])
                }
            }

            // Counts are read before the header is inserted, so they cover only real users; both
            // headers always appear even for an empty group. Example: roles moderator, participant
            // and null give Moderators (1), that user, Participants (2) and those two users.
            modList.add(0, UserModel("", "Moderators (" + modList.size + ")", "", "", false, true, false, false))
            partList.add(0, UserModel("", "Participants (" + partList.size + ")", "", "", false, true, false,
                    false))

            val staticHeaderList = ArrayList<UserModel>()

            staticHeaderList.clear()
            staticHeaderList.addAll(modList)
            staticHeaderList.addAll(partList)

            staticHeaderList
        } catch (exception: Exception) {
            exception.printStackTrace()
            ArrayList()
        }
    }

    /**
     * Only the positive button notifies the listener; the negative button and the back key close
     * the dialog with no callback.
     */
    fun showAlertDialog(activity: Activity, title: String, positiveButton: String, negtiveButton: String,
                        listener: ConfirmationDialogListener) {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setMessage(title)
        alertDialog.setPositiveButton(positiveButton) { dialog, _ ->
            dialog.dismiss()
            listener.onPositiveButtonClick()
        }
        alertDialog.setNegativeButton(negtiveButton) { dialog, _ ->
            dialog.dismiss()
        }
        val alert = alertDialog.create()
        // Touching outside the dialog does not dismiss it, so the user has to pick a button or
        // press back.
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    fun showAlertDialogWithCheckbox(
        activity: Activity,
        title: String,
        positiveButton: String,
        negtiveButton: String,
        checkboxText: String,
        listener: ConfirmationDialogCheckboxListener
    ) {
        // Inflates a custom view with a message and a checkbox, which replaces the plain message
        // used by showAlertDialog.
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_alert_checkbox, null)

        val tvMessage = dialogView.findViewById<TextView>(R.id.tvMessage)
        val cbDontShowAgain = dialogView.findViewById<CheckBox>(R.id.cbDontShowAgain)
        tvMessage.text = title
        cbDontShowAgain.text = checkboxText
        // The checkbox always starts unchecked, and both buttons report its final state to the
        // listener after the dialog is dismissed.
        cbDontShowAgain.isChecked = false

        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setView(dialogView)
        alertDialog.setPositiveButton(positiveButton) { dialog, i ->
            dialog.dismiss()
            listener.onPositiveButtonClick(cbDontShowAgain.isChecked)
        }
        alertDialog.setNegativeButton(negtiveButton) { dialog, i ->
            dialog.dismiss()
            listener.onNegativeButtonClick(cbDontShowAgain.isChecked)
        }

        val alert = alertDialog.create()
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Starts the slide-in animation at once and makes the view VISIBLE after a fixed 500 ms,
     * whatever duration the animation resource defines.
     */
    fun openLTR(view: View, activity: Activity) {
        try {
            val slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_open_ltr)
            view.startAnimation(slideAnimation)

            // Handler() binds to the calling thread's Looper, so these helpers must run on a
            // thread that has one, normally the main thread.
            val handler = Handler()
            handler.postDelayed({
                view.visibility = View.VISIBLE
            }, 500)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Hides the view with GONE after 500 ms, so it gives up its layout space once the slide-out
     * finishes.
     */
    fun closeRTL(view: View, activity: Activity) {
        try {
            val slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_close_rtl)
            view.startAnimation(slideAnimation)

            val handler = Handler()
            handler.postDelayed({
                view.visibility = View.GONE
            }, 500)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun openRTL(view: View, activity: Activity) {
        try {
            val slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_open_rtl)
            view.startAnimation(slideAnimation)

            val handler = Handler()
            handler.postDelayed({
                view.visibility = View.VISIBLE
            }, 500)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Unlike the other close helpers, this one uses INVISIBLE, so the view keeps its layout space
     * after sliding away.
     */
    fun closeLTR(view: View, activity: Activity) {
        try {
            val slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_close_ltr)
            view.startAnimation(slideAnimation)

            val handler = Handler()
            handler.postDelayed({
                view.visibility = View.INVISIBLE
            }, 500)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun openUp(view: View, activity: Activity) {
        try {
            val slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_open_up)
            view.startAnimation(slideAnimation)

            val handler = Handler()
            handler.postDelayed({
                view.visibility = View.VISIBLE
            }, 500)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same pattern as the other close helpers: start the slide-down, then set GONE after 500 ms.
     */
    fun closeDown(view: View, activity: Activity) {
        try {
            val slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_close_down)
            view.startAnimation(slideAnimation)

            val handler = Handler()
            handler.postDelayed({
                view.visibility = View.GONE
            }, 500)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Formats the current time in 12-hour form with an AM/PM marker in the default locale, e.g.
     * "03:07:09 PM".
     */
    fun getCurrentTime(): String? {
        val date = Date()
        val strDateFormat = "hh:mm:ss aa"
        val sdf = SimpleDateFormat(strDateFormat)

        return sdf.format(date)
    }

    @Throws(IOException::class)
    fun saveFile(imageData: String, mFileName: String): File? {
        var mFile: File? = null
        val value: Array<String> = imageData.split(",").toTypedArray()
        // An empty payload after the comma means there is nothing to write, so null is returned
        // before decoding.
        if(value[1].isEmpty()) {
            return null
        }
        val imgBytesData: ByteArray = Base64.decode(value[1], Base64.NO_WRAP)
        var fileOutputStream: FileOutputStream? = null
        var bufferedOutputStream: BufferedOutputStream? = null
        // A header with "image" in it, such as "data:image/png;base64", sends the file to the
        // public Pictures folder and overwrites it; any other header writes to the root of
        // external storage.
        if (value[0].contains("image")) {
            mFile = resolveInside(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                mFileName
            ) ?: return null

            // The file is overwritten here, while the non-image branch below opens its stream in
            // append mode.
            fileOutputStream = FileOutputStream(mFile)
            bufferedOutputStream = BufferedOutputStream(fileOutputStream)
            try {
                bufferedOutputStream.write(imgBytesData)
            } catch (e: IOException) {
                e.printStackTrace()
                // A failed write returns null, and the finally block still closes the stream.
                return null
            } finally {
                try {
                    bufferedOutputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            mFile = resolveInside(Environment.getExternalStorageDirectory(), mFileName) ?: return null
            FileOutputStream(mFile, true).use { os ->
                os.write(imgBytesData)
                os.flush()
            }
        }
        return mFile
    }

    @Throws(IOException::class)
    private fun resolveInside(base: File, name: String): File? {
        val file = File(base, name)
        val basePath = base.canonicalPath
        val filePath = file.canonicalPath
        // Appending the separator stops a sibling such as "Pictures2" from passing as inside
        // "Pictures", and a name like "../a.png" resolves above the base and is rejected.
        return if (filePath.startsWith(basePath + File.separator)) file else null
    }

    /**
     * Builds a rounded rectangle filled with a colour resource; backgroundColor is a resource id
     * resolved through ContextCompat, not a colour value.
     */
    fun customBackground(activity: Activity, backgroundColor: Int): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // GradientDrawable.setPadding exists only from API 29, so older devices get no 10dp inner
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            shape.setPadding(convertDpToPx(activity, 10f), convertDpToPx(activity, 10f),
                convertDpToPx(activity, 10f), convertDpToPx(activity, 10f))
        }

        // Corner radii are in raw pixels, two values per corner, so all four corners get a 10px
        // radius that does not scale with density.
        val fs = floatArrayOf(10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f)
        shape.cornerRadii = fs
        shape.setColor(ContextCompat.getColor(activity, backgroundColor))
        return shape
    }

    /**
     * As an extension declared inside the object, this can only be called where Utils is in scope;
     * it matches running services by fully qualified class name.
     */
    fun Context.isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Integer.MAX_VALUE)
            .any { it.service.className == serviceClass.name }
    }

    /**
     * Creates a determinate horizontal bar that is not attached to any parent, so the caller must
     * add it to a LinearLayout for these params to apply.
     */
    fun addProgressBar(context: Activity): ProgressBar {
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        val layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        layoutParams.gravity = Gravity.CENTER
        // The margins are raw pixels, not dp.
        layoutParams.setMargins(50, 30, 50, 30)
        progressBar.layoutParams = layoutParams
        progressBar.isIndeterminate = false
        // A secondary progress of 100 fills the secondary track at the default maximum of 100.
        progressBar.secondaryProgress = 100

        return progressBar
    }

    /**
     * Walks the tree depth-first and sets every descendant; the ViewGroup passed in is not itself
     * enabled or disabled.
     */
    fun disableEnableControls(enable: Boolean, vg: ViewGroup) {
        for (i in 0 until vg.childCount) {
            val child = vg.getChildAt(i)
            child.isEnabled = enable
            if (child is ViewGroup) {
                disableEnableControls(
                    enable,
                    child
                )
            }
        }
    }

    fun hideKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Acts only while the keyboard is accepting text, and passes the token of the focused
        // view, which is null when nothing has focus.
        if (inputMethodManager.isAcceptingText) {
            inputMethodManager.hideSoftInputFromWindow(
                activity.currentFocus?.windowToken,
                0
            )
        }
    }

    /**
     * Scales by the user's font scale and adds 0.5 so that a later Int truncation rounds to the
     * nearest pixel; 14sp at scaledDensity 3.0 gives 42.5.
     */
    fun sp2px(context: Context, spValue: Float): Float {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return spValue * fontScale + 0.5f
    }

    /**
     * Returns false for landscape and for an undefined orientation.
     */
    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
