/*
 * Colours of the audio-only call screen (EnxAudioOnlyView): the two layers of its top-to-bottom
 * background gradient, the name text, and the initials avatar's fill and text. The avatar fill is
 * also the icon tint of an engaged mute or speaker button, which sits on white, so it should stand
 * out on white as well as under white initials. A host sets its own through
 * EnxSetting.configureAudioViewConfig; defaultConfig gives the kit's look, a deep blue gradient with
 * white text and a blue avatar.
 */
package com.beltetro.enxuikit_android.model

import android.graphics.Color

data class EnxAudioViewConfig(
    var gradientLayer1: Int = Color.parseColor("#1B2A4E"),
    var gradientLayer2: Int = Color.parseColor("#0B1226"),
    var nameTextColor: Int = Color.WHITE,
    var sortNameBGColor: Int = Color.parseColor("#3D7BF7"),
    var sortNameTextColor: Int = Color.WHITE
) {
    companion object {
        fun defaultConfig(): EnxAudioViewConfig {
            return EnxAudioViewConfig()
        }
    }
}
