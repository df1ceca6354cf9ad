/*
 * Checks that each update Dart sends to the widgets lands in its own shared-preferences file and
 * that the placed vehicle status widget is drawn again afterwards. An id token is stored and
 * WorkManager and the app are started before the widget is placed. Its texts are captured once
 * drawn so that a later change can be detected. After the updates, the cached JSON is searched for
 * values from the sent data, and the cache-date keys are checked for positive timestamps.
 */
package widget

import android.content.Context
import app.network.WidgetBackend
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWVehicleStatusWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.startAppAccepted
import unnamed.Brand
import unnamed.PbRemoteToggle

@RunWith(RobolectricTestRunner::class)
class HostWidgetServiceWidgetJobTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    private fun prefs(name: String) = HomeScreen.app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** W1: Dart's updates fill the caches (JSON with a timestamp) and the placed widget is drawn again. */
    @Test
    fun dartsUpdatesAreCachedAndThePlacedWidgetRedrawn() {
        backend.secure("id_token", "ID-1")
        HomeScreen.startWorkManager()
        startAppAccepted()
        val id = HomeScreen.place(NativeBMWVehicleStatusWidget::class.java)
        HomeScreen.idleUntil { HomeScreen.drawn(id) }
        // The texts are captured only after the first draw, so the final wait needs a real redraw.
        val before = HomeScreen.texts(id)

        HomeScreen.toWidgets("updateAppConfig", HomeScreen.appConfig(Brand.BMW))
        HomeScreen.toWidgets("updateVehicleData", HomeScreen.vehicleData(Brand.BMW))
        HomeScreen.toWidgets("updateVehicleState", HomeScreen.vehicleState(checkControlMessages = 2))
        HomeScreen.toWidgets("updateRemoteToggle", PbRemoteToggle(true, false, false, false, false, false, false))
        HomeScreen.toWidgets("updateNativeWidgetError", "")

        // The writes are awaited through the vehicle state key before the other files are read.
        HomeScreen.idleUntil { prefs("vehicle_state_data").contains("vehicle_state_data_key") }
        assertTrue(prefs("app_config_data").getString("app_config_data_key", "")!!.contains("Bmw"))
        assertTrue(prefs("vehicle_data").getString("vehicle_data_key", "")!!.contains("WBA11AA00T0000001"))
        // The 2 sent as checkControlMessages is read back from the cached JSON's
        // numberOfCheckControlMessages field.
        assertEquals(2, Regex("\"numberOfCheckControlMessages\":(\\d+)")
            .find(prefs("vehicle_state_data").getString("vehicle_state_data_key", "")!!)!!.groupValues[1].toInt())
        listOf("app_config_data" to "app_config_cache_date_key", "vehicle_data" to "vehicle_data_cache_date_key")
            .forEach { (file, key) -> assertTrue(key, prefs(file).getLong(key, 0) > 0) }
        // The first value of the sent toggle was true and is expected under this key.
        assertTrue(prefs("remote_toggle_data").getBoolean("remote_toggle_seam_lead_demands_key", false))
        HomeScreen.idleUntil { HomeScreen.texts(id) != before }
    }
}
