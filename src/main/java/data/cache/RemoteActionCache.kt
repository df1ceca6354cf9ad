/*
 * Reads a JSON list from SharedPreferences into an untyped List<Any> and holds it in a private
 * StateFlow. It has no save path, so the flow keeps whatever was stored when the object was built.
 */
package data.cache

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

class RemoteActionCache(
    private val clock: Clock,
    private val preferences: SharedPreferences,
    private val gson: Gson
) {

    private var mutableData = MutableStateFlow(load())
    private val dataFlow: StateFlow<List<Any>> = mutableData.asStateFlow()

    fun load(): List<Any> {
        return try {
            // No stored string gives an empty list, not null.
            val json = preferences.getString("remote_action_data_key", null) ?: return listOf()
            // Gson fills List<Any> with generic values, such as maps for objects and doubles for
            // numbers.
            val type = object : TypeToken<List<Any>>() {}.type
            gson.fromJson<List<Any>>(json, type)
        } catch (e: Exception) {
            listOf()
        }
    }
}
