/*
 * Holds one required-event option for display: its label, selection and switch state, option tag
 * and two image resource ids.
 */
package com.beltetro.enxuikit_android.model.participant

import com.beltetro.enxuikit_android.utility.EnxSetting

data class EnxRequiredEventsOptionModel(
    var name: String = "",
    var isSelected: Boolean = false,
    var optionTag: EnxSetting.EnxRequiredEventsOption,
    var isSwitch: Boolean = true,
    var eventImageNormal: Int,
    var eventImageSelected: Int

)
