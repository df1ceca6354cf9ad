/*
 * Keeps a widget error message in SharedPreferences and a StateFlow, with no timestamp.
 */
package data.cache

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WidgetErrorCacheImpl(
    private val preferences: SharedPreferences,
) : WidgetErrorCache {

    /**
     * Starts with the stored message, or an empty string if none exists.
     */
    private var mutableData = MutableStateFlow(load())
    override val dataFlow: StateFlow<String> = mutableData.asStateFlow()

    override fun save(value: String) {
        preferences.edit {
            putString("widget_error_data_key", value)
        }
        // StateFlow skips equal values, so saving the same message twice emits only once.
        mutableData.value = value
    }

    fun load(): String =
        preferences.getString("widget_error_data_key", "") ?: ""
}
