/*
 * Stores one AppConfigDataModel as Gson JSON in SharedPreferences and mirrors it in a StateFlow.
 * save() writes the JSON and an epoch-second timestamp, then updates the flow; widgetLogPath is an
 * unrelated string preference handled by PreferenceProperty.
 */
package data.cache

import android.content.SharedPreferences
import androidx.core.content.edit
import app.settings.PreferenceProperty
import app.vehicle.AppConfigDataModel
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

class AppConfigCacheImpl(
    private val clock: Clock,
    private val preferences: SharedPreferences,
    private val gson: Gson,
) : AppConfigCache {

    /**
     * Seeded from storage at construction, so before any save() the flow holds the last persisted
     * value, or null.
     */
    private var mutableData = MutableStateFlow(load())
    override val dataFlow: StateFlow<AppConfigDataModel?> = mutableData.asStateFlow()

    override var widgetLogPath: String by createStringPreference("WidgetAndroidLogPath")

    private fun createStringPreference(key: String, defaultValue: String = "") =
        PreferenceProperty(preferences, key, defaultValue)

    override fun save(value: AppConfigDataModel?) {
        preferences.edit {
            putString("app_config_data_key", gson.toJson(value))
            putLong("app_config_cache_date_key", clock.now().epochSeconds)
        }
        // Set after the edit block, which only queues the write, so collectors get the value
        // without waiting for disk.
        mutableData.value = value
    }

    /**
     * A missing key gives null, and malformed JSON throws inside fromJson and is also turned into
     * null.
     */
    override fun load(): AppConfigDataModel? =
        try {
            preferences.getString("app_config_data_key", null)?.let { gson.fromJson(it, AppConfigDataModel::class.java) }
        } catch (e: Exception) {
            null
        }
}
