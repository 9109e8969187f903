/*
 * Decides whether a participant option belongs to the NotAudioOnlyOption set by comparing the
 * option's tag text against each entry's name.
 */
package com.beltetro.enxuikit_android.view

import com.beltetro.enxuikit_android.model.participant.EnxRequiredEventsOptionModel
import com.beltetro.enxuikit_android.utility.EnxSetting

// True when the option's tag names one of the NotAudioOnlyOption entries.
internal object EnxVideoViewCreateMoreListFilter : Function1<EnxRequiredEventsOptionModel, Boolean> {
    override fun invoke(item: EnxRequiredEventsOptionModel): Boolean {
        EnxSetting.NotAudioOnlyOption.values().forEach {
            // The tag is turned to text and must equal an entry name exactly, case included.
            if (it.name == item.optionTag.toString()) {
                return true
            }
        }
        return false
    }
}
