/*
 * Plays one short sound per start request, taken either from a file path extra or from a named
 * bundled raw resource, then stops itself. onCreate records the current speakerphone state. Each
 * onStartCommand resets the shared player, sets a source and prepares it asynchronously; when
 * preparation finishes, it switches speakerphone for the requested device. On completion or error,
 * it restores the recorded state and stops for that startId. onDestroy and onTaskRemoved release
 * the player and also restore the route.
 */
package com.beltetro.enxuikit_android.utility

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder
import android.util.Log
import com.beltetro.enxuikit_android.R
import java.util.Locale

class MusicPlayerService : Service() {
    private var musicPlayer: MediaPlayer? = null
    private var am: AudioManager? = null
    private var url: String? = null
    /**
     * Captured once in onCreate, so every restore returns to the state from before this service
     * instance first ran, not from before each sound.
     */
    private var previousSpeakerphoneOn = false

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        try {
            musicPlayer = MediaPlayer()
            am = getSystemService(AUDIO_SERVICE) as AudioManager
            previousSpeakerphoneOn = am?.isSpeakerphoneOn ?: false
        } catch (exception: Exception) {
            Log.e(TAG, "Unable to initialize notification player", exception)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // Recreates the player when onCreate failed to build one or releasePlayer has cleared
            // it.
            val player = musicPlayer ?: MediaPlayer().also { musicPlayer = it }
            // Resetting lets a player reused from an earlier request take a new data source;
            // setDataSource on a prepared or started player throws IllegalStateException.
            player.reset()
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            url = intent?.getStringExtra("Audio_File_Path")
            val defaultDevice = intent?.getStringExtra("Default_Device")
            // A path extra wins over Local_Audio_File_Name, and localSound is true whenever any
            // source was set. Names match case-insensitively, and a null or unknown name matches
            // nothing and gives false.
            val localSound = if (url != null) {
                player.setDataSource(url)
                true
            } else {
                val playerFileName = intent?.getStringExtra("Local_Audio_File_Name")
                val resourcePrefix = "android.resource://com.beltetro.enx_uikit/"
                when {
                    playerFileName.equals("new_user", true) -> {
                        player.setDataSource(applicationContext, Uri.parse(resourcePrefix + R.raw.new_user_enter))
                        true
                    }
                    playerFileName.equals("user_exit", true) -> {
                        player.setDataSource(applicationContext, Uri.parse(resourcePrefix + R.raw.user_exit))
                        true
                    }
                    playerFileName.equals("recording_start", true) -> {
                        player.setDataSource(applicationContext, Uri.parse(resourcePrefix + R.raw.recording_start))
                        true
                    }
                    playerFileName.equals("recording_stop", true) -> {
                        player.setDataSource(applicationContext, Uri.parse(resourcePrefix + R.raw.recording_stop))
                        true
                    }
                    playerFileName.equals("chat_messages", true) -> {
                        player.setDataSource(applicationContext, Uri.parse(resourcePrefix + R.raw.incoming_chat_message))
                        true
                    }
                    playerFileName.equals("session_expire", true) -> {
                        player.setDataSource(applicationContext, Uri.parse(resourcePrefix + R.raw.session_expiry))
                        true
                    }
                    else -> false
                }
            }
            // Without a source there is nothing to prepare, so this start is ended at once.
            if (!localSound) {
                stopSelf(startId)
                return START_NOT_STICKY
            }
            // The route changes only once preparation finishes, right before playback. Spaces are
            // stripped and case is lowered, so "Wired Headset" becomes wiredheadset and turns
            // speakerphone off; a null or unrecognised device leaves the route as it is.
            player.setOnPreparedListener {
                am?.apply {
                    when (defaultDevice?.replace(" ", "")?.lowercase(Locale.ROOT)) {
                        "speaker" -> isSpeakerphoneOn = true
                        "wiredheadset" -> isSpeakerphoneOn = false
                        "earpiece" -> isSpeakerphoneOn = false
                        "speakerphone" -> isSpeakerphoneOn = true
                        "bluetooth" -> isSpeakerphoneOn = false
                    }
                }
                player.start()
            }
            player.setOnCompletionListener {
                restoreAudioRoute()
                // stopSelf(startId) stops the service only if no later start request has arrived,
                // so a newer sound keeps playing.
                stopSelf(startId)
            }
            // Returns at once; playback starts from the prepared listener above.
            player.prepareAsync()
        } catch (exception: Exception) {
            // Any failure during setup also restores speakerphone and ends this start.
            Log.e(TAG, "Unable to play notification sound", exception)
            restoreAudioRoute()
            stopSelf(startId)
        }
        // START_NOT_STICKY means the system does not restart the service after the process is
        // killed, so no sound is replayed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        releasePlayer()
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Writes back the speakerphone state captured in onCreate; does nothing when the AudioManager
     * was never obtained.
     */
    private fun restoreAudioRoute() {
        try {
            am?.isSpeakerphoneOn = previousSpeakerphoneOn
        } catch (exception: Exception) {
            Log.e(TAG, "Unable to restore audio route", exception)
        }
    }

    /**
     * stop may throw when the player never started; that is ignored, and release still runs in
     * finally. Clearing the field lets a later onStartCommand build a fresh player.
     */
    private fun releasePlayer() {
        restoreAudioRoute()
        try {
            musicPlayer?.stop()
        } catch (ignored: Exception) {
        } finally {
            try {
                musicPlayer?.release()
            } catch (exception: Exception) {
                Log.e(TAG, "Unable to release media player", exception)
            }
            musicPlayer = null
        }
    }

    companion object {
        private const val TAG = "MusicPlayerService"
    }
}
