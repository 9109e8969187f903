/*
 * Callback of full-page panels (EnxAudienceView, EnxLiveStreamingView) that hand control back to
 * the video view. pageName says what happened: "disconnect" or "chat" from the audience page,
 * "Live Stream" (closed without starting) or "Start Live Stream" from the live-streaming form.
 */
package com.beltetro.enxuikit_android.listener

interface EnxCurrentPageBackListener {
    fun onPageBackClick(pageName: String)
}
