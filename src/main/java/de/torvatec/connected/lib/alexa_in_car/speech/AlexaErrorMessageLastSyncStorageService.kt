/*
 * Persists the prompts' last sync time as epoch milliseconds in preferences; with nothing stored,
 * the getter returns Date(0).
 */
package de.torvatec.connected.lib.alexa_in_car.speech

import de.torvatec.connected.lib.util.IPreferences
import java.util.Date
import javax.inject.Inject

class AlexaErrorMessageLastSyncStorageService @Inject constructor(private val preferences: IPreferences) :
    IAlexaErrorMessageLastSyncStorageService {
    override var lastCheckedOn: Date
        get() = Date(preferences.getLong(KEY, 0L))
        set(value) = preferences.putLong(KEY, value.time)

    private companion object {
        const val KEY = "alexa_error_messages_last_sync"
    }
}
