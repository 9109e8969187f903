/*
 * Builds a full-screen audio call screen entirely in code: a gradient background, a name and
 * status header, an initials avatar ringed by three pulse circles, a bottom row of mute, end-call
 * and speaker buttons, and a centered "Calling" label. buildView adds every view once during
 * construction. After that, the public methods only change text, visibility, scale, tint and
 * animation on views that are already in place. A button tap flips isMuted or isSpeakerOn, redraws
 * the button and then reports the new value through a callback, while the update methods redraw
 * without calling back. The view owns two repeating tasks, the pulse animators and the dot
 * runnable, and stops both when it leaves the window.
 */
package com.beltetro.enxuikit_android.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.beltetro.enxuikit_android.R
import com.beltetro.enxuikit_android.model.EnxAudioViewConfig
import com.beltetro.enxuikit_android.utility.EnxSetting

/**
 * Audio-Only call UI.
 *
 * Layout:
 *   - Gradient background (configured gradient layers)
 *   - User name + "Audio Call" label
 *   - Large initials avatar with concentric pulse rings
 *   - Controls row: Mute · End Call · Speaker
 *   - "Calling..." animated label
 *
 * Usage:
 *   audioView.configure(firstName = "John", lastName = "Doe")
 *   audioView.setSpeaking(true/false)
 *   audioView.onMuteToggle = { muted -> ... }
 *   audioView.onSpeakerToggle = { on -> ... }
 *   audioView.onDisconnect = { ... }
 *   audioView.setUserVisible(false)  // shows "Calling..." animation
 *   audioView.setUserVisible(true)   // reveals user info
 */
class EnxAudioOnlyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Colors and gradient come from EnxSetting only when the context is itself an Activity. Any
     * other context, including a wrapper around an Activity, makes the as? cast yield null, and
     * the code falls back to EnxAudioViewConfig.defaultConfig().
     */
    private val audioViewConfig =
        ((context as? Activity)?.let { EnxSetting.getInstance(it).audioViewConfig }
            ?: EnxAudioViewConfig.defaultConfig())
    // ─── Callbacks ────────────────────────────────────────────────────────────
    var onMuteToggle: ((Boolean) -> Unit)? = null
    /**
     * Receives the new speaker state after a tap has already flipped isSpeakerOn and redrawn the
     * button. updateSpeakerState never fires it, and onMuteToggle above follows the same rule for
     * isMuted.
     */
    var onSpeakerToggle: ((Boolean) -> Unit)? = null
    /**
     * Fired with no argument by the end-call button; the view changes none of its own state when
     * it fires.
     */
    var onDisconnect: (() -> Unit)? = null

    // ─── Colors ───────────────────────────────────────────────────────────────
    private val activeColor    = audioViewConfig.sortNameBGColor
    /**
     * Partly transparent white used as the resting background of the mute and speaker buttons.
     * activeColor, the avatar fill from the config, is reused as the icon tint of an engaged
     * button.
     */
    private val controlIdleColor  = Color.parseColor("#33FFFFFF")
    /**
     * Solid background of a mute or speaker button while it is engaged.
     */
    private val controlActiveColor = Color.WHITE
    private val endCallColor    = Color.parseColor("#EE3A3A")
    private val labelColor      = Color.parseColor("#C8FFFFFF")

    // ─── Sizes ───────────────────────────────────────────────────────────────
    private val avatarSizeDp   = 120
    /**
     * Gap between successive rings, applied on both sides of the avatar, so each ring is 2 × 22 =
     * 44dp wider than the one inside it.
     */
    private val ringStepDp     = 22
    private val buttonSizeDp   = 64

    // ─── PiP state ───────────────────────────────────────────────────────────
    private var isPipMode: Boolean = false

    // ─── Views ────────────────────────────────────────────────────────────────
    private val nameLabel = TextView(context).apply {
        // Generated ids let RelativeLayout rules such as BELOW refer to these views.
        id = View.generateViewId()
        setTextColor(audioViewConfig.nameTextColor)
        textSize = 28f
        gravity = Gravity.CENTER
        // Passing the current typeface keeps its family and only adds bold.
        setTypeface(typeface, Typeface.BOLD)
    }

    private val statusLabel = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(Color.parseColor("#B3FFFFFF"))
        textSize = 15f
        gravity = Gravity.CENTER
        text = "Audio Call"
    }

    private val avatarContainer = FrameLayout(context).apply {
        // Holds the rings, the avatar circle and the initials, all stacked at its center.
        // applyPipModeLayout scales this whole container, so they all shrink together.
        id = View.generateViewId()
    }

    /**
     * Three rings, with index 0 innermost and most opaque. Each ring's view alpha is set here, and
     * its oval fill is built from that same alpha.
     */
    private val pulseRings: Array<View> = Array(3) { i ->
        View(context).apply {
            alpha = when (i) {
                0 -> 0.35f
                1 -> 0.22f
                else -> 0.12f
            }
            background = ovalDrawable(Color.argb((alpha * 255).toInt(), 255, 255, 255))
        }
    }
    /**
     * Resting alphas that stopPulse restores and that each ring's alpha animation starts from.
     * They need one entry per ring, in the same order as pulseRings.
     */
    private val ringBaseAlphas = floatArrayOf(0.35f, 0.22f, 0.12f)

    private val avatarCircle = View(context).apply {
        // Circle fill uses the configured avatar color, which is the same activeColor that tints
        // engaged buttons.
        background = ovalDrawable(activeColor)
    }

    /**
     * Sized to the avatar circle in addAvatarSection, so the centered initials sit on the circle's
     * middle.
     */
    private val initialsLabel = TextView(context).apply {
        setTextColor(audioViewConfig.sortNameTextColor)
        textSize = 38f
        gravity = Gravity.CENTER
        setTypeface(typeface, Typeface.BOLD)
    }

    // ─── Bottom controls ──────────────────────────────────────────────────────
    private val controlsBar = LinearLayout(context).apply {
        id = View.generateViewId()
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Both buttons start with the idle look. renderMuteState and renderSpeakerState later swap
     * icon, tint and background together.
     */
    private val muteBtn = makeIconButton(R.drawable.ic_audio_mode_mic, controlIdleColor)
    private val speakerBtn = makeIconButton(R.drawable.ic_audio_mode_speaker, controlIdleColor)
    // End-call button — red circle with white icon
    private val endCallBtn = makeIconButton(R.drawable.ic_audio_mode_end_call, endCallColor)

    private val muteLabel = controlLabel("Mute")
    private val speakerLabel = controlLabel("Speaker")
    private val endLabel = controlLabel("End Call")

    // ─── State ────────────────────────────────────────────────────────────────
    var isMuted = false
        /**
         * Only this view writes these flags, through a tap or the update methods, so they always
         * match what the buttons show.
         */
        private set
    var isSpeakerOn = false
        private set

    /**
     * Every AnimatorSet started by startPulse. stopPulse cancels and empties the list, so no ring
     * animation outlives a stop.
     */
    private val activeAnimators = mutableListOf<AnimatorSet>()

    // ─── "Calling..." label ──────────────────────────────────────────────────
    private val callingLabel = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(Color.WHITE)
        textSize = 32f
        gravity = Gravity.CENTER
        text = "Calling"
        setTypeface(typeface, Typeface.BOLD)
        // Starts GONE and fully transparent. setUserVisible(false) makes it visible and fades it
        // in.
        visibility = View.GONE
        alpha = 0f
    }

    // ── Animated dots for "Calling..." ───────────────────────────────────────
    private val dotHandler = Handler(Looper.getMainLooper())
    /**
     * Current dot runnable, kept so it can be removed from the main-thread handler; it is null
     * when no dot animation is running.
     */
    private var dotRunnable: Runnable? = null
    /**
     * Number of dots shown after "Calling", cycling from 0 to 3.
     */
    private var dotStep = 0

    // ─── Init ─────────────────────────────────────────────────────────────────
    init {
        // Runs after every property declared above it has been set, so buildView can use them.
        // ringAnimDelays is declared further down and is not yet set at this point, so no pulse
        // may start during construction.
        buildView()
    }

    // ─── Public API ───────────────────────────────────────────────────────────
    /**
     * Sets the remote user name and the status line below it.
     */
    fun configure(
        firstName: String,
        lastName: String,
        callStatus: String = "Audio Call"
    ) {
        // Empty names still leave the single space between the two parts.
        nameLabel.text = "$firstName $lastName"
        statusLabel.text = callStatus
        // First letter of each part, e.g. "john", "doe" gives "JD". An empty part adds nothing, so
        // ("Ann", "") gives "A", and two empty names leave the avatar blank.
        val initials = "${firstName.take(1)}${lastName.take(1)}".uppercase()
        initialsLabel.text = initials
    }

    /**
     * Animate the concentric pulse rings when [speaking] is true, freeze otherwise.
     */
    fun setSpeaking(speaking: Boolean) {
        // Calling with true twice restarts the pulse from scratch, because startPulse first stops
        // any running sets.
        if (speaking) startPulse() else stopPulse()
    }

    /**
     * Sync mute button state from outside (e.g. hardware mute toggle).
     */
    fun updateMutedState(muted: Boolean) {
        // Redraws without invoking onMuteToggle, so a caller syncing from its own state gets no
        // echo back.
        isMuted = muted
        renderMuteState()
    }

    /**
     * Sync speaker button state from outside.
     */
    fun updateSpeakerState(speakerOn: Boolean) {
        isSpeakerOn = speakerOn
        renderSpeakerState()
    }

    /**
     * Only stores the flag and re-applies sizes. It can be called in any order with
     * setUserVisible, which re-applies the same layout itself.
     */
    fun setPipMode(enabled: Boolean) {
        isPipMode = enabled
        applyPipModeLayout()
    }

    /**
     * - [visible]=false → shows animated "Calling..." label
     * - [visible]=true  → shows user name + avatar (user joined)
     */
    fun setUserVisible(visible: Boolean) {
        if (visible) {
            // The dot loop stops at once, while the label itself fades out below.
            stopCallingAnimation()
            
            // Visibility is restored before the fade, so the views take part in layout again while
            // their alpha returns to 1.
            listOf(nameLabel, statusLabel, avatarContainer).forEach { v ->
                v.visibility = View.VISIBLE
                v.animate().alpha(1f).setDuration(250).start()
            }

            // GONE is applied only when the fade ends, so the label keeps its centered place for
            // the whole 250ms fade.
            callingLabel.animate().alpha(0f).setDuration(250).withEndAction {
                callingLabel.visibility = View.GONE
            }.start()
        } else {
            // Fade out user name + avatar, then remove them from layout
            listOf(nameLabel, statusLabel, avatarContainer).forEach { v ->
                v.animate().alpha(0f).setDuration(250).withEndAction {
                    // GONE after the fade removes these views from layout once they are invisible.
                    v.visibility = View.GONE
                }.start()
            }

            // Made visible before its fade-in begins. The dots start immediately, because
            // startCallingAnimation first resets the text to plain "Calling".
            callingLabel.visibility = View.VISIBLE
            callingLabel.animate().alpha(1f).setDuration(250).start()
            startCallingAnimation()
        }
        // Re-applied here because the status line's visibility rule in applyPipModeLayout reads
        // nameLabel's visibility.
        applyPipModeLayout()
    }

    // ─── View construction ────────────────────────────────────────────────────
    private fun buildView() {
        // Two-color top-to-bottom gradient from the config; it replaces any background set through
        // attributes.
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(audioViewConfig.gradientLayer1, audioViewConfig.gradientLayer2)
        )


        // The order of addition sets the drawing order. The calling label is added last, so it
        // draws above the avatar, which shares the same center.
        addNameSection()
        addAvatarSection()
        addControlsSection()
        addCallingLabelToView()
    }

    private fun addNameSection() {
        // User name
        addView(nameLabel, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            // The name sits 72dp below the top, and the status line is then chained under it by
            // id.
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            topMargin = dp(72)
            leftMargin = dp(24)
            rightMargin = dp(24)
        })

        // "Audio Call" status — below name
        addView(statusLabel, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.BELOW, nameLabel.id)
            topMargin = dp(10)
            leftMargin = dp(24)
            rightMargin = dp(24)
        })

    }

    private fun addAvatarSection() {
        // Add pulse rings (outermost first so correct z-order)
        for (i in pulseRings.indices.reversed()) {
            // Diameter grows by 44dp per ring: 164dp, 208dp and 252dp for indices 0, 1 and 2.
            // Adding the largest ring first puts it at the back of the FrameLayout.
            val ringSize = dp(avatarSizeDp + (i + 1) * ringStepDp * 2)
            avatarContainer.addView(pulseRings[i], FrameLayout.LayoutParams(ringSize, ringSize, Gravity.CENTER))
        }

        // Avatar circle
        val avatarPx = dp(avatarSizeDp)
        // The circle and the initials label share the same 120dp box, centered in the container.
        avatarContainer.addView(avatarCircle, FrameLayout.LayoutParams(avatarPx, avatarPx, Gravity.CENTER))
        avatarContainer.addView(initialsLabel, FrameLayout.LayoutParams(avatarPx, avatarPx, Gravity.CENTER))

        // Place in center of view — slightly above center to leave bottom space for controls
        val containerPx = dp(avatarSizeDp + pulseRings.size * ringStepDp * 2 + 20)
        // The container is 120 + 3 × 44 + 20 = 272dp square, leaving 10dp on each side of the
        // outermost ring at rest.
        addView(avatarContainer, LayoutParams(containerPx, containerPx).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            bottomMargin = dp(60)
        })
    }

    private fun addControlsSection() {
        // Every button is a 64dp circle. The 18dp padding from makeIconButton leaves a 28dp area
        // for the icon.
        val btnPx = dp(buttonSizeDp)

        // Mute column
        controlsBar.addView(controlStack(muteBtn, muteLabel, btnPx))
        // Spacer
        controlsBar.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        // End call (center)
        controlsBar.addView(controlStack(endCallBtn, endLabel, btnPx))
        // The two weight-1 spacers take equal shares of the leftover width. End call therefore
        // stays centered, with mute on the left and speaker on the right, whatever the bar's
        // width.
        controlsBar.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        // Speaker column
        controlsBar.addView(controlStack(speakerBtn, speakerLabel, btnPx))

        addView(controlsBar, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            bottomMargin = dp(48)
            leftMargin = dp(40)
            rightMargin = dp(40)
        })

        // Button logic
        muteBtn.setOnClickListener { onMuteTapped() }
        speakerBtn.setOnClickListener { onSpeakerTapped() }
        // End call is passed straight to the callback; the view does not reset its own flags or
        // animations here.
        endCallBtn.setOnClickListener { onDisconnect?.invoke() }
    }

    private fun addCallingLabelToView() {
        addView(callingLabel, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            // Centered in the parent, the same anchor as the avatar, so the label takes the
            // avatar's place while the user is hidden.
            addRule(RelativeLayout.CENTER_IN_PARENT)
            leftMargin = dp(24)
            rightMargin = dp(24)
        })
    }

    // ── "Calling..." animated ellipsis ───────────────────────────────────────
    private fun startCallingAnimation() {
        // Resetting the step and text first means each start shows plain "Calling" for the first
        // 500ms.
        dotStep = 0
        callingLabel.text = "Calling"
        // Any earlier runnable is removed before a new one is created, so repeated calls never
        // leave two loops posting.
        dotRunnable?.let { dotHandler.removeCallbacks(it) }
        dotRunnable = object : Runnable {
            override fun run() {
                // The step cycles 1, 2, 3, 0, giving "Calling.", "Calling..", "Calling..." and
                // back to "Calling", one change every 500ms.
                dotStep = (dotStep + 1) % 4
                callingLabel.text = "Calling" + ".".repeat(dotStep)
                // The runnable re-posts itself on the main looper. The loop ends only when
                // stopCallingAnimation removes it.
                dotHandler.postDelayed(this, 500)
            }
        }
        dotHandler.postDelayed(dotRunnable!!, 500)
    }

    private fun stopCallingAnimation() {
        // Works even if no animation was started; with no runnable it just clears the step.
        dotRunnable?.let { dotHandler.removeCallbacks(it) }
        dotRunnable = null
        dotStep = 0
    }

    override fun onDetachedFromWindow() {
        // Without these calls, the handler loop and the infinite animators would keep running and
        // keep this view referenced after it leaves the window.
        super.onDetachedFromWindow()
        stopCallingAnimation()
        stopPulse()
    }

    // ─── Button actions ───────────────────────────────────────────────────────
    private fun onMuteTapped() {
        // Order matters: the flag flips and the button redraws before the callback runs, so a
        // listener reading isMuted sees the new value.
        isMuted = !isMuted
        renderMuteState()
        onMuteToggle?.invoke(isMuted)
    }

    private fun renderMuteState() {
        if (isMuted) {
            // The muted look inverts the button: a solid white circle with the mic-off icon tinted
            // in activeColor. The caption then offers "Unmute".
            setIconButtonState(muteBtn, R.drawable.ic_audio_mode_mic_off, controlActiveColor, activeColor)
            muteLabel.text = "Unmute"
        } else {
            setIconButtonState(muteBtn, R.drawable.ic_audio_mode_mic, controlIdleColor, Color.WHITE)
            muteLabel.text = "Mute"
        }
    }

    private fun onSpeakerTapped() {
        isSpeakerOn = !isSpeakerOn
        renderSpeakerState()
        onSpeakerToggle?.invoke(isSpeakerOn)
    }

    private fun renderSpeakerState() {
        if (isSpeakerOn) {
            // On and off differ only in background and tint; the icon and the caption stay the
            // same.
            setIconButtonState(speakerBtn, R.drawable.ic_audio_mode_speaker, controlActiveColor, activeColor)
            speakerLabel.text = "Speaker"
        } else {
            setIconButtonState(speakerBtn, R.drawable.ic_audio_mode_speaker, controlIdleColor, Color.WHITE)
            speakerLabel.text = "Speaker"
        }
    }

    // ─── Pulse ring animation ─────────────────────────────────────────────────
    private val ringAnimDelays = longArrayOf(0L, 220L, 440L)

    private fun startPulse() {
        // Running sets are cleared and every ring is reset first, so calling startPulse again
        // never stacks animators on the same view.
        stopPulse()
        pulseRings.forEachIndexed { index, ring ->
            val scaleX = scaleAnim(ring, "scaleX")
            val scaleY = scaleAnim(ring, "scaleY")
            // Fades from the ring's resting alpha down to 0.04 and back, taking 1350ms each way,
            // in step with the 1 → 1.18 scale.
            val alpha = ObjectAnimator.ofFloat(ring, "alpha", ringBaseAlphas[index], 0.04f).apply {
                duration = 1350
                repeatMode = ObjectAnimator.REVERSE
                repeatCount = ObjectAnimator.INFINITE
            }
            val set = AnimatorSet().apply {
                playTogether(scaleX, scaleY, alpha)
                // startDelay holds back only the first run. The infinite repeats then stay offset
                // from each other by this amount.
                startDelay = ringAnimDelays[index]
                start()
            }
            activeAnimators.add(set)
        }
    }

    private fun stopPulse() {
        // Cancel leaves each ring wherever its animation stopped, which is why scale and alpha are
        // reset explicitly below.
        activeAnimators.forEach { it.cancel() }
        activeAnimators.clear()
        pulseRings.forEachIndexed { index, ring ->
            ring.scaleX = 1f
            ring.scaleY = 1f
            ring.alpha = ringBaseAlphas[index]
        }
    }

    /**
     * Scale pivots default to the view's center, so a ring grows evenly around the avatar.
     */
    private fun scaleAnim(target: View, property: String) =
        ObjectAnimator.ofFloat(target, property, 1f, 1.18f).apply {
            duration = 1350
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
        }

    // ─── Helpers ──────────────────────────────────────────────────────────────
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    /**
     * The Float variant keeps fractional pixels for elevation and stroke widths. The Int variant
     * above truncates toward zero, e.g. 22dp at density 2.625 gives 57.75, which becomes 57px.
     */
    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun applyPipModeLayout() {
        // Both PiP and normal sizes are set on every call, so leaving PiP restores the name to
        // 28sp from 18sp.
        nameLabel.textSize = if (isPipMode) 18f else 28f
        callingLabel.textSize = if (isPipMode) 20f else 32f
        // Scaling is a draw-time transform: the 272dp container keeps its layout size and only
        // renders at 68%, about 185dp.
        val avatarScale = if (isPipMode) 0.68f else 1f
        avatarContainer.scaleX = avatarScale
        avatarContainer.scaleY = avatarScale
        controlsBar.visibility = if (isPipMode) View.GONE else View.VISIBLE

        // Status is hidden in PiP, shown again only when the name is visible, and otherwise left
        // as it was.
        statusLabel.visibility = when {
            isPipMode -> View.GONE
            nameLabel.visibility == View.VISIBLE -> View.VISIBLE
            else -> statusLabel.visibility
        }

        requestLayout()
    }

    /**
     * Each call makes a new drawable, so no two views share one background instance.
     */
    private fun ovalDrawable(fillColor: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(fillColor)
    }

    private fun makeIconButton(iconRes: Int, bgColor: Int) = ImageView(context).apply {
        setImageResource(iconRes)
        // SRC_IN tints every opaque pixel of the icon white, whatever colors the icon has itself.
        setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        background = ovalDrawable(bgColor)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        elevation = dp(6f)
        val pad = dp(18)
        setPadding(pad, pad, pad, pad)
    }

    /**
     * Icon, tint and background are always replaced together, so the three never disagree.
     */
    private fun setIconButtonState(button: ImageView, iconRes: Int, bgColor: Int, iconColor: Int) {
        button.setImageResource(iconRes)
        button.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        button.background = ovalDrawable(bgColor)
    }

    /**
     * Builds a vertical column with the fixed-size circle on top and the caption 8dp below, both
     * centered horizontally.
     */
    private fun controlStack(icon: ImageView, label: TextView, btnPx: Int): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(icon, LinearLayout.LayoutParams(btnPx, btnPx))
            addView(label, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dp(8) })
        }
    }

    private fun controlLabel(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(labelColor)
        textSize = 12f
        gravity = Gravity.CENTER
    }

    // ─── Hand-drawn canvas button icons ──────────────────────────────────────

    inner class MicDrawable(private val muted: Boolean) : Drawable() {
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        // When muted, use activeColor for icon, otherwise white
        private val iconColor get() = if (muted) activeColor else Color.WHITE

        /**
         * All coordinates are fractions of the bounds measured from its center, so the glyph
         * scales with whatever size it is given, while strokes keep a fixed dp width.
         */
        override fun draw(canvas: Canvas) {
            val b = bounds
            val cx = b.exactCenterX()
            val cy = b.exactCenterY()
            val w = b.width().toFloat()
            val h = b.height().toFloat()
            val sw = dp(2.8f)

            fillPaint.color = iconColor
            linePaint.color = iconColor
            linePaint.strokeWidth = sw

            // ── Mic capsule (rounded rect) ────────────────────────────────────
            val mw = w * 0.21f; val mTop = cy - h * 0.36f; val mBot = cy + h * 0.05f
            // The capsule is 0.42w wide and runs from 0.36h above center to 0.05h below it. A
            // corner radius equal to its half width makes the ends fully round.
            canvas.drawRoundRect(RectF(cx - mw, mTop, cx + mw, mBot), mw, mw, fillPaint)

            // ── Arc (U-shape) ────────────────────────────────────────────────
            val arcR = w * 0.27f
            val arcTop = cy - h * 0.1f
            // Sweeping 180° from 0° in Android's y-down coordinates traces the lower half of a
            // circle 0.54w wide, which forms the U under the capsule.
            canvas.drawArc(RectF(cx - arcR, arcTop, cx + arcR, arcTop + arcR * 2), 0f, 180f, false, linePaint)

            // ── Stem + base ───────────────────────────────────────────────────
            val stemBot = arcTop + arcR * 2
            // The stem drops 0.12h from the bottom of the U, and the base is a 0.34w horizontal
            // line at its foot.
            canvas.drawLine(cx, stemBot, cx, stemBot + h * 0.12f, linePaint)
            canvas.drawLine(cx - w * 0.17f, stemBot + h * 0.12f, cx + w * 0.17f, stemBot + h * 0.12f, linePaint)

            // ── Diagonal strike through when muted ───────────────────────────
            if (muted) {
                // The strike is drawn in activeColor at 3dp. linePaint keeps this color until the
                // next draw resets it at the top.
                linePaint.color = activeColor
                linePaint.strokeWidth = dp(3f)
                canvas.drawLine(cx - w * 0.3f, cy - h * 0.34f, cx + w * 0.3f, cy + h * 0.3f, linePaint)
            }
        }

        override fun setAlpha(alpha: Int) { fillPaint.alpha = alpha; linePaint.alpha = alpha }
        override fun setColorFilter(cf: ColorFilter?) { fillPaint.colorFilter = cf }
        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    /**
     * Draws a filled white handset path, rotated 135° about the center of the bounds.
     */
    inner class PhoneDownDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE; style = Paint.Style.FILL; strokeCap = Paint.Cap.ROUND
        }
        override fun draw(canvas: Canvas) {
            val b = bounds; val cx = b.exactCenterX(); val cy = b.exactCenterY()
            val w = b.width().toFloat(); val h = b.height().toFloat()
            // save and restore keep the rotation local to this draw, so the canvas is left
            // unchanged for whatever draws next.
            canvas.save()
            canvas.rotate(135f, cx, cy)
            // rx is the handset's half width, ey the height of its top curve, ex the control
            // offset that flattens that curve, and arc the depth at each end. All of them scale
            // with the bounds.
            val rx = w * 0.30f; val ey = h * 0.18f; val ex = w * 0.10f; val arc = h * 0.12f
            val path = Path().apply {
                moveTo(cx - rx, cy)
                cubicTo(cx - rx, cy - arc, cx - ex, cy - ey, cx, cy - ey)
                cubicTo(cx + ex, cy - ey, cx + rx, cy - arc, cx + rx, cy)
                // The ends drop to 1.6 × arc below center and step in to 0.58 × rx, forming two
                // earpieces joined by the shallow inner curve.
                lineTo(cx + rx, cy + arc * 1.6f); lineTo(cx + rx * 0.58f, cy + arc * 1.6f)
                lineTo(cx + rx * 0.58f, cy + ey * 0.85f)
                cubicTo(cx + ex * 0.4f, cy + ey * 0.55f, cx - ex * 0.4f, cy + ey * 0.55f, cx - rx * 0.58f, cy + ey * 0.85f)
                lineTo(cx - rx * 0.58f, cy + arc * 1.6f); lineTo(cx - rx, cy + arc * 1.6f); close()
            }
            canvas.drawPath(path, paint); canvas.restore()
        }
        override fun setAlpha(alpha: Int) { paint.alpha = alpha }
        override fun setColorFilter(cf: ColorFilter?) { paint.colorFilter = cf }
        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    /**
     * Speaker glyph; active adds a second, larger wave.
     */
    inner class SpeakerDrawable(private val active: Boolean) : Drawable() {
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND
        }
        private val iconColor get() = if (active) activeColor else Color.WHITE  // activeColor when on, white when off

        override fun draw(canvas: Canvas) {
            val b = bounds; val cx = b.exactCenterX(); val cy = b.exactCenterY()
            val w = b.width().toFloat(); val h = b.height().toFloat(); val sw = dp(2.8f)
            fillPaint.color = iconColor
            wavePaint.color = iconColor
            wavePaint.strokeWidth = sw
            // Speaker body
            val bodyX = cx - w * 0.30f; val bodyW = w * 0.18f; val bodyH = h * 0.28f
            // The body is a 0.18w × 0.28h rectangle starting 0.30w left of center, vertically
            // centered.
            canvas.drawRect(RectF(bodyX, cy - bodyH / 2, bodyX + bodyW, cy + bodyH / 2), fillPaint)
            // Cone
            val path = Path().apply {
                // The cone widens from the body's right edge to a 0.72h tall edge at 0.05w right
                // of center.
                moveTo(bodyX + bodyW, cy - bodyH / 2); lineTo(cx + w * 0.05f, cy - h * 0.36f)
                lineTo(cx + w * 0.05f, cy + h * 0.36f); lineTo(bodyX + bodyW, cy + bodyH / 2); close()
            }
            canvas.drawPath(path, fillPaint)
            // Wave arcs
            val r1 = w * 0.20f; val waveX = cx + w * 0.08f
            // An arc from 315° sweeping 90° covers −45° to +45°, the right-facing quarter of a
            // circle with radius 0.20w centered at waveX + r1.
            canvas.drawArc(RectF(waveX, cy - r1, waveX + r1 * 2, cy + r1), 315f, 90f, false, wavePaint)
            if (active) {
                val r2 = w * 0.33f
                // The rectangle grows by r2 − r1 on each side, so this 0.33w arc shares the inner
                // arc's center and is drawn concentrically outside it.
                canvas.drawArc(RectF(waveX - (r2 - r1), cy - r2, waveX + r1 * 2 + (r2 - r1), cy + r2), 315f, 90f, false, wavePaint)
            }
        }
        override fun setAlpha(alpha: Int) { fillPaint.alpha = alpha; wavePaint.alpha = alpha }
        override fun setColorFilter(cf: ColorFilter?) { fillPaint.colorFilter = cf }
        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
