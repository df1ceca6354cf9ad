/*
 * Names the SharedPreferences file and the key for a saved timestamp.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

object SharedPreferencesData {

    const val SHARED_PREFERENCES_WIDGET_FILE = "sp_widget"
    const val SAVE_ALL_DATA_TIMETAMP = "save_all_data_timetamp"

}
