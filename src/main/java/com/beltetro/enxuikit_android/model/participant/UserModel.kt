/*
 * Describes one participant: identity, role, waiting and header flags, audio and video mute state,
 * pin, spotlight and a chat count.
 */
package com.beltetro.enxuikit_android.model.participant

data class UserModel(
    val clientId: String,
    val name: String,
    var role: String,
    var userRef: String,
    var isAwaitedUser: Boolean,
    val isStaticHeader: Boolean,
    var isAudioMuted: Boolean,
    var isVideoMuted: Boolean,
    var isPinned: Boolean = false,
    var isSpotLighted: Boolean = false,
    var chatCount: Int? = 0
)
