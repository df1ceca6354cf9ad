/*
 * Backs a String property with one SharedPreferences entry, reading it with a default and writing
 * it through an editor.
 */
package app.settings

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceProperty(private val preference: SharedPreferences, private val name: String, private val defaultValue: String) : ReadWriteProperty<Any, String> {
    // The API host is always handed out with an https:// scheme
    override fun getValue(thisRef: Any, property: KProperty<*>) =
        (preference.getString(name, defaultValue) ?: "").let { value ->
            if(name != "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg_omc_api_host") {
                value
            }
            else {
                value.takeIf { it.startsWith("https://") } ?: "https://${value}"
            }
        }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        preference.edit { putString(name, value) }
    }
}
