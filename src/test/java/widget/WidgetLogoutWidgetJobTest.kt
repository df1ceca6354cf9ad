/*
 * Checks NativeMiniVehicleStatusWidget against Dart. The widget is expected to ask once for its
 * log path and to answer with the installed widget kinds. On logout it is expected to clear the
 * cached data, the stored access token and the car's side-view picture. Dart's answer for the log
 * path is registered before the widget is placed, so the request is answered and counted. The
 * vehicle data cache is awaited before that count is checked.
 */
package widget

import android.content.Context
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniVehicleStatusWidget
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Dart
import testing.startAppAccepted
import unnamed.Brand
import unnamed.FlutterWidgetServiceApi

@RunWith(RobolectricTestRunner::class)
class WidgetLogoutWidgetJobTest {
    private fun prefs(name: String) = HomeScreen.app.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * A getter, so each read opens the storage file anew.
     */
    private val secure get() = prefs("FlutterSecureStorage")
    /**
     * The key is used as given, and written straight into that file.
     */
    private val tokenKey = "VGhorgHxmfD8yHPhkARuFtv9MQHqqnJcDUVjP3QxEXSmvM3uQYqfBr_ai_ndzqfv_yzrhc"

    /** W2: the widget asks Dart for its log path, reports the installed kinds, and logout clears caches, tokens and the car's pictures. */
    @Test
    fun logoutClearsTheCachesAndTokensAndTheInstalledKindsAreReported() {
        HomeScreen.startWorkManager()
        startAppAccepted()
        val logPathAsks = Dart.messages("dev.flutter.pigeon.native-extension-flutter-plugin.FlutterWidgetService.getLogFilePath",
            FlutterWidgetServiceApi.codec) { listOf("/data/logs/widget.log") }
        HomeScreen.place(NativeMiniVehicleStatusWidget::class.java)
        // commit writes synchronously, so the token is present before logout.
        secure.edit().putString(tokenKey, "ACCESS-1").commit()

        HomeScreen.toWidgets("updateAppConfig", HomeScreen.appConfig(Brand.MINI))
        HomeScreen.toWidgets("updateVehicleData", HomeScreen.vehicleData(Brand.MINI))
        HomeScreen.idleUntil { prefs("vehicle_data").getString("vehicle_data_key", "")!!.contains("WBA11AA00T0000001") }
        assertEquals(1, logPathAsks.size)
        // The reply holds the list of installed kind names, wrapped once by Pigeon.
        assertEquals(listOf(listOf("VehicleStatusWidget")), HomeScreen.toWidgets("requestInstalledWidgetKinds"))
        assertEquals(listOf(null), HomeScreen.toWidgets("notifyWidgetToDeleteLogs"))

        // A picture file in the widget cache folder, named by VIN and view like the downloaded
        // images.
        val picture = File(HomeScreen.app.cacheDir, "widget/WBA11AA00T0000001SideViewLeft.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        HomeScreen.toWidgets("updateWidgetLoggedOut")
        // Logout is expected to store the text "null" rather than remove the key, so the wait
        // compares against that text.
        HomeScreen.idleUntil { prefs("vehicle_data").getString("vehicle_data_key", null) == "null" }
        assertEquals(null, secure.getString(tokenKey, null))
        assertFalse(picture.exists())
        assertEquals("null", prefs("vehicle_state_data").getString("vehicle_state_data_key", null))
    }
}
