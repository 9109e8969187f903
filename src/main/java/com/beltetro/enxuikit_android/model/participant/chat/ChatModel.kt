/*
 * Groups one chat header's name and client id with an optional message count and message list.
 */
package com.beltetro.enxuikit_android.model.participant.chat

data class ChatModel(
    val headerName: String,
    val headerClientId: String,
    var chatCount: Int? = 0,
    var chatList: List<PrivateChatModel>? = null)
