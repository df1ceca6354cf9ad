package pairing2

import android.content.SharedPreferences

/**
 * Supplies the SharedPreferences instance that InstallationIdProvider reads and writes.
 */
interface PreferencesProvider {
    fun getPreferences(): SharedPreferences
}
