package app.watch.bridge

import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Dart
import testing.startAppAccepted
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class WatchBridgeWidgetJobTest {
    private fun toWatch(method: String, vararg args: Any?) =
        Dart.send("dev.flutter.pigeon.native-extension-flutter-plugin.HostWatchService.$method", args.toList(), HomeScreen.codec)

    /** W3: no watch app here, so Dart is told it is not installed, and the updates meant for it are accepted. */
    @Test
    fun theWatchAppIsNotInstalledAndItsUpdatesAreAccepted() {
        startAppAccepted()
        assertEquals(listOf(false), toWatch("getWatchAppInstalledData"))
        assertEquals(listOf(null), toWatch("updateAppConfig", HomeScreen.appConfig(Brand.BMW)))
        assertEquals(listOf(null), toWatch("updateVehicleState", HomeScreen.vehicleState()))
    }
}
