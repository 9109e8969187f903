/*
 * Holds shared-file text, an id and an upload flag that defaults to false.
 */
package com.beltetro.enxuikit_android.model.participant.chat

data class FileShareModel(var fileShareText: String,
                          var isUpload: Boolean? = false,
                          val id: Int)
