/*
 * Describes one chat message: its text and sender, flags for broadcast, received and link, an
 * optional recipient list, and an optional file-share entry.
 */
package com.beltetro.enxuikit_android.model.participant.chat

/**
 * Only broadcast, message, isReceived and isLink must be given; other fields default to null, and
 * messageId and reqId default to 0.
 */
data class PrivateChatModel(var broadcast: Boolean,
                            val sender: String? = null,
                            var senderId: String? = null,
                            val type: String? = null,
                            var message: String,
                            var timestamp: String? = null,
                            val recipients: List<String>? = null,
                            val isReceived: Boolean,
                            var fileShareModel: FileShareModel? = null,
                            val fileName:String?=null,
                            val jsondata:String?=null,
                            val isLink:Boolean,
                            var messageId: Int =0, var reqId:Int=0)
