/*
 * Spinner of the room settings sheet (room_settings: share_control_spinner and
 * canvas_control_spinner). EnxRoomSetting gives it an ArrayAdapter, sets the starting position and
 * reads selectedItemPosition when Apply is pressed, so a plain AppCompatSpinner that can be
 * inflated from XML is all it needs to be.
 */
package com.beltetro.enxuikit_android.utility

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

class CustomSpinner : AppCompatSpinner {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)
}
