/*
 * Runs a started-only service that keeps a screen-sharing notification in the foreground; tapping
 * it opens a chosen activity. startService stores the activity class in the companion and also
 * passes its name in the intent. onStartCommand loads the class from that name, falling back to
 * the stored class, creates the channel and promotes itself with the notification. If no class
 * resolves, the service stops at once without posting anything. stopService ends it.
 */
package com.beltetro.enxuikit_android.utility

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.beltetro.enxuikit_android.R

/**
 * A foreground service that displays a persistent notification while active.
 */
class ForegroundService : Service() {
    /**
     * The same id is used to create the channel and to build the notification, so the two must
     * match.
     */
    private val CHANNEL_ID = "ForegroundService Kotlin"

    companion object {
        /**
         * Process-wide fallback used when the intent carries no class name; it is lost if the
         * process dies.
         */
        private var activityClass: Class<out Activity>? = null

        fun startService(context: Context, message: String, activityCls: Class<out Activity>) {
            this.activityClass = activityCls
            val startIntent = Intent(context, ForegroundService::class.java)
            startIntent.putExtra("inputExtra", message)
            startIntent.putExtra("activityClassName", activityCls.name)
            // startForegroundService requires the service to call startForeground soon after;
            // onStartCommand does this unless the class cannot be resolved.
            ContextCompat.startForegroundService(context, startIntent)
        }

        fun stopService(context: Context) {
            val stopIntent = Intent(context, ForegroundService::class.java)
            context.stopService(stopIntent)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra falls back to the default text.
        val input = intent?.getStringExtra("inputExtra") ?: "Screen Sharing"
        createNotificationChannel()
        val activityClassName = intent?.getStringExtra("activityClassName")
        // A name that fails to load, or that is not an Activity subclass, yields null instead of
        // throwing.
        val activityClass = try {
            if (activityClassName.isNullOrBlank()) ForegroundService.activityClass
            else Class.forName(activityClassName).asSubclass(Activity::class.java)
        } catch (_: Exception) { null }
        if (activityClass == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val notificationIntent = Intent(this, activityClass)
        // Request code 0 with no extras means every start maps to the same PendingIntent.
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Screen Sharing")
            .setContentText(input)
            .setSmallIcon(R.drawable.singleuser)
            .setContentIntent(pendingIntent)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Notification id 1 is reused on every start, so repeat starts replace the
            // notification rather than adding another.
            startForeground(1, notification)
        } else {
            startForeground(1, notification)
        }
        // Not sticky, so the system will not recreate the service after killing it.
        return START_NOT_STICKY
    }

    /**
     * Binding is unsupported; the service is only started and stopped.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun createNotificationChannel() {
        // Channels exist only from Android 8.0. Calling this on every start does not reset user
        // changes, because re-creating an existing channel keeps its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager!!.createNotificationChannel(serviceChannel)
        }
    }
}
