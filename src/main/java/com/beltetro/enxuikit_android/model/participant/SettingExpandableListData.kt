/*
 * Builds the data for an expandable settings list from two string-array resources, with each
 * group's entries sorted alphabetically.
 */
package com.beltetro.enxuikit_android.model.participant

import android.app.Activity
import com.beltetro.enxuikit_android.R
import java.util.Arrays
import java.util.Collections

object SettingExpandableListData {
  fun getData(context: Activity): HashMap<String, List<String>>? {
    // The LinkedHashMap keeps the groups in insertion order, so Conference Settings comes before
    // Meeting Sounds.
    val expandableListDetail = LinkedHashMap<String, List<String>>()
    val settings = context.resources.getStringArray(R.array.settings)
    var otherSetting = listOf(*settings)
    Collections.sort(otherSetting)
    val sounds = context.resources.getStringArray(R.array.setting_sound)
    var soundSetting: MutableList<String> = Arrays.asList(*sounds)

    soundSetting.sort()

    expandableListDetail["Conference Settings"] = otherSetting
    expandableListDetail["Meeting Sounds"] = soundSetting
    // This never returns null, despite the nullable return type.
    return expandableListDetail
  }

}
