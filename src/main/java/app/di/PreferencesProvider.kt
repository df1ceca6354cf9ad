/*
 * Opens the widget code's SharedPreferences files, each by a fixed file name from the app context.
 * Callers depend only on the interface's methods, not on the file names.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import com.torvatec.native_extension_flutter_plugin.src.model.SharedPreferencesData

/** The preference files of the widgets' caches, tokens and widget state. */
interface PreferencesProvider {
    /**
     * Each accessor opens its file again on every call. Android returns the same instance for the
     * same name within a process, so an edit made through one reference shows in another.
     */
    fun remoteActionPreferences(): SharedPreferences
    fun remoteTogglePreferences(): SharedPreferences
    fun vehicleStatePreferences(): SharedPreferences
    fun appConfigPreferences(): SharedPreferences
    fun vehicleDataPreferences(): SharedPreferences
    fun tripsDataPreferences(): SharedPreferences
    fun widgetErrorPreferences(): SharedPreferences

    /** The file that Flutter's secure storage shares with the app: the tokens and the REST host. */
    fun loggerPreferences(): SharedPreferences
    fun widgetPreferences(): SharedPreferences
}

class PreferencesProviderImpl(private val context: Context) : PreferencesProvider {
    /**
     * MODE_PRIVATE keeps each file readable only by this app.
     */
    private fun preferences(name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun remoteActionPreferences() = preferences("remote_action_data")
    override fun remoteTogglePreferences() = preferences("remote_toggle_data")
    override fun vehicleStatePreferences() = preferences("vehicle_state_data")
    override fun appConfigPreferences() = preferences("app_config_data")
    override fun vehicleDataPreferences() = preferences("vehicle_data")
    override fun tripsDataPreferences() = preferences("trips_data")
    override fun widgetErrorPreferences() = preferences("widget_error_data")
    /**
     * Renaming this would open a new, empty file instead of the one Flutter writes, so the tokens
     * and host would read as absent.
     */
    override fun loggerPreferences() = preferences("FlutterSecureStorage")
    override fun widgetPreferences() = preferences(SharedPreferencesData.SHARED_PREFERENCES_WIDGET_FILE)
}
