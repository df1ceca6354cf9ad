/*
 * Persists one VehicleStateDataModel as Gson JSON in SharedPreferences, mirrored by a StateFlow.
 * The flow is seeded by load() when the object is built; save() writes the JSON and the current
 * epoch seconds in one edit, then pushes the value.
 */
package data.cache

import android.content.SharedPreferences
import androidx.core.content.edit
import app.vehicle.VehicleStateDataModel
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

class VehicleStateCacheImpl(
    private val clock: Clock,
    private val preferences: SharedPreferences,
    private val gson: Gson,
) : VehicleStateCache {

    private var mutableData = MutableStateFlow(load())
    override val dataFlow: StateFlow<VehicleStateDataModel?> = mutableData.asStateFlow()

    /**
     * Saving null still writes a JSON string and a timestamp, and sets the flow to null.
     */
    override fun save(value: VehicleStateDataModel?) {
        preferences.edit {
            putString("vehicle_state_data_key", gson.toJson(value))
            putLong("vehicle_state_data_cache_date_key", clock.now().epochSeconds)
        }
        mutableData.value = value
    }

    /**
     * Missing or unreadable JSON yields null rather than throwing to the caller.
     */
    override fun load(): VehicleStateDataModel? =
        try {
            preferences.getString("vehicle_state_data_key", null)?.let { gson.fromJson(it, VehicleStateDataModel::class.java) }
        } catch (e: Exception) {
            null
        }
}
