/*
 * Persists one TripsDataModel as Gson JSON in SharedPreferences and keeps a StateFlow in step with
 * it. The flow starts from load() at construction, and each save() writes the JSON plus a
 * timestamp before emitting the new value.
 */
package data.cache

import android.content.SharedPreferences
import androidx.core.content.edit
import app.vehicle.TripsDataModel
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

class TripsDataCacheImpl(
    private val clock: Clock,
    private val preferences: SharedPreferences,
    private val gson: Gson,
) : TripsDataCache {

    private var mutableData = MutableStateFlow(load())
    override val dataFlow: StateFlow<TripsDataModel?> = mutableData.asStateFlow()

    /**
     * Both keys go into one edit, so they are applied together; the flow update then follows at
     * once.
     */
    override fun save(value: TripsDataModel?) {
        preferences.edit {
            putString("trips_data_key", gson.toJson(value))
            putLong("trips_data_cache_date_key", clock.now().epochSeconds)
        }
        mutableData.value = value
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON cannot be parsed.
     */
    override fun load(): TripsDataModel? =
        try {
            preferences.getString("trips_data_key", null)?.let { gson.fromJson(it, TripsDataModel::class.java) }
        } catch (e: Exception) {
            null
        }
}
