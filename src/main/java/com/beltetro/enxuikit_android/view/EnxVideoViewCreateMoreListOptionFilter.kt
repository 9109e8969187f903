/*
 * Filters EnxRequiredEventsOption values, keeping those whose name also appears in the separate
 * NotAudioOnlyOption enum.
 */
package com.beltetro.enxuikit_android.view

import com.beltetro.enxuikit_android.utility.EnxSetting

// True when the option is also listed among the NotAudioOnlyOption entries.
internal object EnxVideoViewCreateMoreListOptionFilter : Function1<EnxSetting.EnxRequiredEventsOption, Boolean> {
    override fun invoke(option: EnxSetting.EnxRequiredEventsOption): Boolean {
        EnxSetting.NotAudioOnlyOption.values().forEach {
            // The two enums are linked only by constant name, so renaming a constant in either one
            // breaks the match.
            if (it.name == option.name) {
                return true
            }
        }
        return false
    }
}
