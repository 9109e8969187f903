/*
 * Keeps a single process-wide nullable Intent that any code may set or read.
 */
package com.beltetro.enxuikit_android.utility

import android.content.Intent

/**
 * Holds the MediaProjection intent.
 */
object MediaProjectionIntentHolder {
    var intent: Intent? = null
}
