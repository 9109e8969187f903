/*
 * Builds and drives a single app-wide loading dialog whose state lives entirely in
 * companion-object fields, so only one loader exists at a time. showDialog builds a rounded card
 * with a message, an animated horizontal bar, a hint and an optional button. It then shows the
 * card in an AlertDialog and starts a pulse animator and an idle bar animator. setProgress
 * switches that card once into a compact percentage display. hideDialog cancels the animators,
 * dismisses the dialog and clears every field. Each public entry point re-posts itself to the main
 * looper when called from another thread, so view access stays on the UI thread.
 */
package com.beltetro.enxuikit_android.utility

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.beltetro.enxuikit_android.R

class EnxLoader {

    companion object {

        /**
         * Posts calls from background threads onto the main thread; every public method relies on
         * this before touching views.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * These view references point into the dialog currently shown and are nulled by
         * hideDialogInternal, so the later null-checked calls become no-ops once the loader is
         * gone.
         */
        private var alertDialog: AlertDialog? = null
        private var actionButton: TextView? = null
        private var buttonClickListener: (() -> Unit)? = null

        private var loaderContainer: LinearLayout? = null
        private var messageView: TextView? = null
        private var hintView: TextView? = null
        private var progressBar: ProgressBar? = null
        private var progressTextView: TextView? = null

        private var cardAnimator: ObjectAnimator? = null
        private var progressAnimator: ObjectAnimator? = null

        private var currentProgress = 0
        /**
         * Becomes true on the first setProgress call for a dialog, so the layout switch happens
         * only once per shown dialog.
         */
        private var isProgressMode = false

        fun showDialog(
            activity: Activity?,
            isCancelable: Boolean,
            buttonText: String? = null,
            onButtonClick: (() -> Unit)? = null
        ) {

            // Calls from other threads are replayed on the main thread with the same arguments,
            // and this call then returns immediately.
            if (!isMainThread()) {
                mainHandler.post {
                    showDialog(activity, isCancelable, buttonText, onButtonClick)
                }
                return
            }

            // Any previous loader is torn down first, even when the activity check below fails, so
            // a stale dialog never survives a new request.
            hideDialogInternal()

            // With no usable activity, the method returns with all fields already cleared and
            // nothing is shown.
            if (activity == null || activity.isFinishing || activity.isDestroyed) return

            // The listener is stored in a field rather than captured, so hideDialogInternal can
            // drop it together with the dialog.
            buttonClickListener = onButtonClick
            currentProgress = 0
            isProgressMode = false

            try {

                val container = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    setPadding(dp(activity, 28), dp(activity, 26), dp(activity, 28), dp(activity, 26))
                    minimumWidth = dp(activity, 220)
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = dp(activity, 24).toFloat()
                        colors = intArrayOf(Color.WHITE, Color.rgb(246, 248, 252))
                    }
                    elevation = dp(activity, 12).toFloat()
                }
                loaderContainer = container

                // The large percentage text starts hidden and appears only when setProgress
                // switches to progress mode.
                progressTextView = TextView(activity).apply {
                    text = "0%"
                    textSize = 46f
                    setTextColor(Color.rgb(24, 34, 52))
                    gravity = Gravity.CENTER
                    typeface = Typeface.DEFAULT_BOLD
                    visibility = View.GONE
                }
                container.addView(progressTextView)

                messageView = TextView(activity).apply {
                    text = "Loading..."
                    textSize = 15f
                    setTextColor(Color.rgb(91, 102, 122))
                    gravity = Gravity.CENTER
                    setPadding(0, dp(activity, 8), 0, dp(activity, 18))
                }
                container.addView(messageView)

                // The bar starts at 18 of 100, which matches the first value of the idle animator
                // started later, so the bar does not jump.
                progressBar = ProgressBar(
                    activity,
                    null,
                    android.R.attr.progressBarStyleHorizontal
                ).apply {
                    isIndeterminate = false
                    max = 100
                    progress = 18
                    // The layered drawable carries the background and progress ids that
                    // ProgressBar looks up to clip the fill to the current value.
                    progressDrawable = createProgressDrawable(activity)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp(activity, 12)
                    ).apply {
                        topMargin = dp(activity, 2)
                        bottomMargin = dp(activity, 8)
                    }
                }
                container.addView(progressBar)

                hintView = TextView(activity).apply {
                    text = "This may take a moment"
                    textSize = 12f
                    setTextColor(Color.rgb(130, 140, 158))
                    gravity = Gravity.CENTER
                }
                container.addView(hintView)

                // The button is added only when buttonText is non-null and non-empty.
                if (!buttonText.isNullOrEmpty()) {
                    actionButton = TextView(activity).apply {
                        text = buttonText
                        textSize = 16f
                        setTextColor(Color.WHITE)
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = 15f
                            setColor(ContextCompat.getColor(activity, R.color.dark_pink))
                        }
                        gravity = Gravity.CENTER
                        setPadding(35, 15, 35, 15)
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = 20
                            bottomMargin = 20
                            gravity = Gravity.CENTER
                        }
                        // The callback runs before the dialog is hidden, so it still sees the
                        // current loader state, and the click always closes the dialog afterwards.
                        setOnClickListener {
                            buttonClickListener?.invoke()
                            hideDialog()
                        }
                    }
                    container.addView(actionButton)
                }

                val builder = AlertDialog.Builder(activity).apply {
                    setView(container)
                    setCancelable(isCancelable)
                }

                // The window is adjusted only after show(), because the dialog's window and decor
                // view are in place by then.
                alertDialog = builder.create().apply { show() }

                alertDialog?.window?.apply {
                    // A transparent window background and zero decor padding let the card's own
                    // rounded gradient be the visible edge, and WRAP_CONTENT sizes the window to
                    // the card.
                    setBackgroundDrawableResource(android.R.color.transparent)
                    decorView?.setPadding(0, 0, 0, 0)
                    setLayout(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                    )
                }

                // Both animators are stored in fields so hideDialogInternal can cancel them,
                // because they repeat forever.
                startPulseAnimation(container)
                startIdleProgressAnimation()

            } catch (e: Exception) {
                // Failures while building or showing are printed and swallowed, so the caller gets
                // no error.
                e.printStackTrace()
            }
        }

        fun hideDialog() {
            if (!isMainThread()) {
                mainHandler.post { hideDialogInternal() }
                return
            }
            hideDialogInternal()
        }

        /**
         * Animators are cancelled before dismissal so they stop updating views that are about to
         * be dropped; then every field is reset to its initial value.
         */
        private fun hideDialogInternal() {
            cardAnimator?.cancel()
            progressAnimator?.cancel()

            alertDialog?.dismiss()

            alertDialog = null
            actionButton = null
            buttonClickListener = null
            loaderContainer = null
            messageView = null
            hintView = null
            progressBar = null
            progressTextView = null
            cardAnimator = null
            progressAnimator = null
            currentProgress = 0
            isProgressMode = false
        }

        fun setMessage(msg: String) {
            if (!isMainThread()) {
                mainHandler.post { setMessage(msg) }
                return
            }
            // This does nothing when no dialog is showing, because messageView is null then.
            messageView?.text = msg
        }

        fun setProgress(progress: Int, message: String? = null) {
            if (!isMainThread()) {
                mainHandler.post { setProgress(progress, message) }
                return
            }

            // Out-of-range input is clamped, so 150 shows "100%" and -5 shows "0%".
            val safeProgress = progress.coerceIn(0, 100)
            // The message is written to messageView, but that view is hidden as soon as progress
            // mode starts, so it is not visible afterwards.
            message?.let { setMessage(it) }

            if (!isProgressMode) {
                isProgressMode = true

                // The idle bar animation stops because the bar is hidden in progress mode.
                progressAnimator?.cancel()

                loaderContainer?.apply {
                    // The card shrinks to tighter padding and a minimum width of 148 dp, and gets
                    // a dark diagonal gradient; dp is computed from the container view's own
                    // resources.
                    setPadding(dp(this, 26), dp(this, 18), dp(this, 26), dp(this, 18))
                    minimumWidth = dp(this, 148)
                    val roundedCorner = dp(this, 22).toFloat()
                    background = GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(
                            Color.rgb(20, 24, 38),
                            Color.rgb(177, 43, 89)
                        )
                    ).apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = roundedCorner
                    }
                }

                messageView?.visibility = View.GONE
                hintView?.visibility = View.GONE
                progressBar?.visibility = View.GONE

                progressTextView?.apply {
                    visibility = View.VISIBLE
                    setTextColor(Color.WHITE)
                    textSize = 38f
                    alpha = 1f
                }
            }

            progressTextView?.text = "$safeProgress%"

            // Each update gives the percentage a quick bump, scaling it to 1.08 over 120 ms and
            // back to 1 over 160 ms.
            progressTextView?.apply {
                animate()
                    .scaleX(1.08f)
                    .scaleY(1.08f)
                    .setDuration(120)
                    .withEndAction {
                        animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(160)
                            .start()
                    }
                    .start()
            }

            currentProgress = safeProgress
        }

        /**
         * The gray track sits under a pink left-to-right gradient wrapped in a ClipDrawable
         * anchored at START. The ProgressBar sets the clip level, so at progress 50 the left half
         * of the gradient shows.
         */
        private fun createProgressDrawable(activity: Activity): LayerDrawable {
            val background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dp(activity, 8).toFloat()
                setColor(Color.rgb(226, 232, 240))
            }

            val progress = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    ContextCompat.getColor(activity, R.color.dark_pink),
                    Color.rgb(255, 108, 146)
                )
            ).apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dp(activity, 8).toFloat()
            }

            return LayerDrawable(
                arrayOf(
                    background,
                    ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)
                )
            ).apply {
                setId(0, android.R.id.background)
                setId(1, android.R.id.progress)
            }
        }

        /**
         * The whole card fades between 94% and full opacity every 900 ms, reversing indefinitely
         * until cancelled.
         */
        private fun startPulseAnimation(view: View) {
            val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.94f, 1f).apply {
                duration = 900
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            cardAnimator = animator
            animator.start()
        }

        private fun startIdleProgressAnimation() {
            val progress = progressBar ?: return
            // The "progress" property is animated by name through ProgressBar's progress setter,
            // sweeping 18 to 88 over 1.2 s and back, as a busy indicator with no real progress
            // behind it.
            val animator = ObjectAnimator.ofInt(progress, "progress", 18, 88).apply {
                duration = 1_200
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            progressAnimator = animator
            animator.start()
        }

        private fun dp(activity: Activity, value: Int): Int {
            // The result is truncated toward zero; for example, 26 dp at density 2.625 gives
            // 68.25, which becomes 68 px.
            return (value * activity.resources.displayMetrics.density).toInt()
        }

        private fun dp(view: View, value: Int): Int {
            return (value * view.resources.displayMetrics.density).toInt()
        }

        private fun isMainThread(): Boolean {
            // The check passes only on the main thread; a thread without a looper gets null here
            // and is treated as a background thread.
            return Looper.myLooper() == Looper.getMainLooper()
        }
    }
}
