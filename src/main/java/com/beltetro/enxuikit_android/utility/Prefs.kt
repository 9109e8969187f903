/*
 * Thin wrapper over the kit's one SharedPreferences file, where the settings panel and the
 * pre-join preview keep the on/off state of each setting, keyed by the setting's label (for
 * example "Show My Connected Time" or "Beep on Entry"). with returns null only when no context is
 * given. Writes use apply, so a later read through any wrapper sees the value at once.
 */
package com.beltetro.enxuikit_android.utility

import android.content.Context
import android.content.SharedPreferences

class Prefs private constructor(context: Context) {

    /**
     * Opened on the application context, so every wrapper made from any activity reads and writes
     * the same file; the framework caches the file, so making a wrapper per call is cheap.
     */
    private val preferences: SharedPreferences =
        (context.applicationContext ?: context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * True once a value has been saved under key, so callers can tell a stored false from a
     * setting that was never saved and still needs its default.
     */
    fun hasKey(key: String?): Boolean {
        return preferences.contains(key)
    }

    fun getBoolean(key: String?, defaultValue: Boolean = false): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun save(key: String?, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val PREFS_NAME = "enx_uikit_prefs"

        fun with(context: Context?): Prefs? {
            return context?.let { Prefs(it) }
        }
    }
}
