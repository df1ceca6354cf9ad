/*
 * Checks that NativeBMWVehicleStatusWidget follows the cached vehicle state through three updates
 * on one placed widget. Two check-control messages give IssuesNotChargingState. A default state
 * gives AllGoodNotChargingState with the text "All good". Two messages while charging give
 * IssuesChargingState. Each wait idles until the view model holds the awaited state, so the cast
 * after the second wait cannot fail.
 */
package app.widget3

import app.di.ServiceContainer
import app.network.WidgetBackend
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWVehicleStatusWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class BMWVehicleStatusWidgetJobTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    /** WS1: the BMW vehicle-status widget shows "issues, not charging" from what Dart cached, then "all good", then "issues, charging". */
    @Test
    fun theStatusWidgetShowsTheCachedIssuesThenAllGood() {
        val id = HomeScreen.placeOverCachedCar(backend, NativeBMWVehicleStatusWidget::class.java, Brand.BMW, HomeScreen.vehicleState(checkControlMessages = 2))
        val viewModel = ServiceContainer.manager.vehicleStatusViewModel
        HomeScreen.idleUntil { HomeScreen.drawn(id) && viewModel.combinedScreenState.value is VehicleStatusState.ContentState.IssuesNotChargingState }

        // HomeScreen.vehicleState() without arguments is the state without issues and not
        // charging, as the awaited AllGoodNotChargingState shows.
        HomeScreen.toWidgets("updateVehicleState", HomeScreen.vehicleState())
        HomeScreen.idleUntil { viewModel.combinedScreenState.value is VehicleStatusState.ContentState.AllGoodNotChargingState }
        assertEquals("All good", (viewModel.combinedScreenState.value as VehicleStatusState.ContentState.AllGoodNotChargingState).allGoodText)

        HomeScreen.toWidgets("updateVehicleState", HomeScreen.vehicleState(checkControlMessages = 2, charging = true))
        HomeScreen.idleUntil { viewModel.combinedScreenState.value is VehicleStatusState.ContentState.IssuesChargingState }
    }
}
