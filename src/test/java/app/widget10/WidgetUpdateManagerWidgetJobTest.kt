/*
 * Checks that a configuration-changed broadcast redraws a placed NativeBMWVehicleStatusWidget. The
 * widget is placed and drawn, the view model's getToggled value is noted, and after the broadcast
 * the test idles until that value differs.
 */
package app.widget10

import android.content.Intent
import app.di.ServiceContainer
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWVehicleStatusWidget
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class WidgetUpdateManagerWidgetJobTest {
    /** W4: a configuration change (rotation, locale) redraws the placed widgets of the brand. */
    @Test
    fun aConfigurationChangeRedrawsThePlacedWidgets() {
        HomeScreen.startWorkManager()
        startAppAccepted()
        val id = HomeScreen.place(NativeBMWVehicleStatusWidget::class.java)
        HomeScreen.idleUntil { HomeScreen.drawn(id) }
        val viewModel = ServiceContainer.manager.vehicleStatusViewModel
        // getToggled serves as a redraw marker here. The test needs only that it changes, not
        // which value it takes.
        val toggled = viewModel.getToggled.value

        HomeScreen.app.sendBroadcast(Intent(Intent.ACTION_CONFIGURATION_CHANGED))

        HomeScreen.idleUntil { viewModel.getToggled.value != toggled }
    }
}
