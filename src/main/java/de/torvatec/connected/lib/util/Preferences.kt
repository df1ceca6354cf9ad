/*
 * Stores settings in one private SharedPreferences file; writes use apply, so reads see them at
 * once while the disk write runs in the background.
 */
package de.torvatec.connected.lib.util

import android.content.Context

/**
 * The library's settings, kept in their own shared preferences file.
 */
class Preferences(context: Context) : IPreferences {
    private val sharedPreferences = context.getSharedPreferences("alexa_in_car", Context.MODE_PRIVATE)

    /**
     * A missing key reads as null.
     */
    override fun getString(key: String): String? = sharedPreferences.getString(key, null)

    override fun putString(key: String, value: String) = sharedPreferences.edit().putString(key, value).apply()

    override fun getLong(key: String, defaultValue: Long): Long = sharedPreferences.getLong(key, defaultValue)

    override fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()
}
