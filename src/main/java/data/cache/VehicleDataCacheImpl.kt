/*
 * Persists one VehicleDataModel as Gson JSON in SharedPreferences, mirrored by a StateFlow.
 * Construction loads the stored value into the flow; save() writes the JSON and an epoch-second
 * timestamp, then emits the value to collectors.
 */
package data.cache

import android.content.SharedPreferences
import androidx.core.content.edit
import app.vehicle.VehicleDataModel
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

class VehicleDataCacheImpl(
    private val clock: Clock,
    private val preferences: SharedPreferences,
    private val gson: Gson,
) : VehicleDataCache {

    /**
     * Holds the last persisted model from startup on, so readers see cached data before any fresh
     * save.
     */
    private var mutableData = MutableStateFlow(load())
    override val dataFlow: StateFlow<VehicleDataModel?> = mutableData.asStateFlow()

    override fun save(value: VehicleDataModel?) {
        preferences.edit {
            putString("vehicle_data_key", gson.toJson(value))
            putLong("vehicle_data_cache_date_key", clock.now().epochSeconds)
        }
        mutableData.value = value
    }

    /**
     * Any parse exception is swallowed and reported as null, the same result as an empty store.
     */
    override fun load(): VehicleDataModel? =
        try {
            preferences.getString("vehicle_data_key", null)?.let { gson.fromJson(it, VehicleDataModel::class.java) }
        } catch (e: Exception) {
            null
        }
}
