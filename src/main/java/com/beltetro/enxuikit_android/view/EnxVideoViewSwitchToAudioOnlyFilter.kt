/*
 * Keeps "more" menu items whose tag names a NotAudioOnlyOption entry, comparing the tag directly
 * with each entry's name.
 */
package com.beltetro.enxuikit_android.view

import com.beltetro.enxuikit_android.model.participant.more.MoreModel
import com.beltetro.enxuikit_android.utility.EnxSetting

// True when the item's tag names one of the NotAudioOnlyOption entries.
internal object EnxVideoViewSwitchToAudioOnlyFilter : Function1<MoreModel, Boolean> {
    override fun invoke(it: MoreModel): Boolean {
        // The first exact, case-sensitive match returns true; if nothing matches after every
        // entry, the result is false.
        EnxSetting.NotAudioOnlyOption.values().forEach { option ->
            if (option.name == it.tag) {
                return true
            }
        }
        return false
    }
}
