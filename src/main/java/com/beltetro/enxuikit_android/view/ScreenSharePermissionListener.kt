/*
 * Callback for asking the host to obtain screen-share permission.
 */
package com.beltetro.enxuikit_android.view

interface ScreenSharePermissionListener {
    fun requestScreenSharePermission()
}
