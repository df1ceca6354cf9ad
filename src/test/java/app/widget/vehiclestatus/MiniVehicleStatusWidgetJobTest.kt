/*
 * Checks NativeMiniVehicleStatusWidget across sign-in. WorkManager is started, the app is accepted
 * and sent config, vehicle data and a plain state, and with no id token stored the placed widget
 * reaches ErrorState. A token is then stored and a state with one check-control message while
 * charging is sent, which must move the view model to IssuesChargingState. The backend is closed
 * after the test.
 */
package app.widget.vehiclestatus

import app.di.ServiceContainer
import app.network.WidgetBackend
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniVehicleStatusWidget
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.startAppAccepted
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class MiniVehicleStatusWidgetJobTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    /** WS2: the MINI vehicle-status widget shows an error before sign-in, then "issues, charging" from the caches. */
    @Test
    fun theStatusWidgetShowsTheLoginErrorThenTheChargingIssues() {
        HomeScreen.startWorkManager()
        startAppAccepted()
        HomeScreen.toWidgets("updateAppConfig", HomeScreen.appConfig(Brand.MINI))
        HomeScreen.toWidgets("updateVehicleData", HomeScreen.vehicleData(Brand.MINI))
        HomeScreen.toWidgets("updateVehicleState", HomeScreen.vehicleState())
        val id = HomeScreen.place(NativeMiniVehicleStatusWidget::class.java)
        val viewModel = ServiceContainer.manager.miniVehicleStatusViewModel
        // This first wait relies on no token having been stored yet, so the view model is expected
        // on its error path.
        HomeScreen.idleUntil { HomeScreen.drawn(id) && viewModel.combinedScreenState.value is ScreenState.ErrorState }

        // The token is stored only here, after the error was seen, so the next update is the first
        // one made while signed in.
        backend.secure("id_token", "ID-1")
        HomeScreen.toWidgets("updateVehicleState", HomeScreen.vehicleState(checkControlMessages = 1, charging = true))
        HomeScreen.idleUntil { viewModel.combinedScreenState.value is ScreenState.ContentState.IssuesChargingState }
    }
}
