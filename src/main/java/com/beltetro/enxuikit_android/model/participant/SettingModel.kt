/*
 * Holds a setting's title and a mutable on/off state.
 */
package com.beltetro.enxuikit_android.model.participant

class SettingModel(var title: String, var isStatus: Boolean)
