/*
 * Image button that pads itself by 5 dp and stores target as its tag. It shows either one image or
 * a selected and normal pair through a state list, and getters return the stored resource ids.
 */
package com.beltetro.enxuikit_android.utility

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.StateListDrawable
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

@SuppressLint("ViewConstructor")
class EnxButton(var activity: Activity, var target: Int) : AppCompatImageView(activity) {

    /**
     * Both are -1 until a setImage call. The single-image setter leaves selected at -1.
     */
    private var normal: Int? = -1
    private var selected: Int? = -1

    init {
        try {
            val padding = Utils.convertDpToPx(activity, 5f)
            setPadding(padding, padding, padding, padding)
            // The tag carries target, so code holding this view can read it back.
            tag = target
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setImage(res: Int) {
        try {
            normal = res
            setImageResource(res)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setImage(normal: Int, selected: Int) {
            this.normal = normal
            this.selected = selected

            val states = StateListDrawable()

            // The selected state goes first because a state list uses the first matching entry,
            // and the empty default set always matches.
            states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity, selected))
            states.addState(intArrayOf(), ContextCompat.getDrawable(activity, normal))

            setImageDrawable(states)

    }

    fun getUnSelectedRes(): Int? {
        return normal
    }

    fun getSelectedRes(): Int? {
        return selected
    }
}
