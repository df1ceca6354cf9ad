/*
 * Caches one remote boolean toggle in SharedPreferences together with the time it was written, and
 * reports it only while it is less than a day old.
 */
package data.cache

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.datetime.Clock

class RemoteToggleCacheImpl(
    private val clock: Clock,
    private val preferences: SharedPreferences,
) : RemoteToggleCache {

    private fun isCacheFresh(): Boolean {
        // With no timestamp stored, the default 0 makes the age span the whole epoch, so the value
        // counts as stale.
        val timestamp = preferences.getLong("remote_toggle_seam_lead_demands_date_key", 0)
        // Cached value is valid for 24 hours (in seconds)
        return clock.now().epochSeconds - timestamp <= 86400
    }

    /**
     * Saved at 1000 and read at 87400 gives an age of 86400, still fresh; at 87401 it returns
     * null.
     */
    override var seamLeadDemands: Boolean?
        get() = if (isCacheFresh()) {
            preferences.getBoolean("remote_toggle_seam_lead_demands_key", false)
        } else null

        set(value) {
            // Assigning null writes nothing, so the stored value and its timestamp are left
            // unchanged.
            if (value != null) {
                preferences.edit {
                    putBoolean("remote_toggle_seam_lead_demands_key", value)
                    putLong("remote_toggle_seam_lead_demands_date_key", clock.now().epochSeconds)
                }
            }
        }
}
