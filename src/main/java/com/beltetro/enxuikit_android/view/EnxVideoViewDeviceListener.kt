/*
 * Passes the device picked in the device-list dialog to the video view, which switches audio
 * output to it.
 */
package com.beltetro.enxuikit_android.view

import android.util.Log

import com.beltetro.enxuikit_android.utility.EnxDeviceListDialog

class EnxVideoViewDeviceListener(private val videoView: EnxVideoView) :
    EnxDeviceListDialog.DeviceListener {
    override fun onDeviceSelect(device: String) {
        Log.i("devicenme", device)
        videoView.switchAudioOutput(device)
    }
}
