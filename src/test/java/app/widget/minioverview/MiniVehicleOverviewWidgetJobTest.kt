/*
 * Checks that NativeMiniVehicleOverviewWidget, placed over a cached car whose state has charging
 * set, reaches SuccessState. The vehicle in that state must show the expected model, no issue and
 * charging. The widget id from placeOverCachedCar and the view model from ServiceContainer are
 * both needed in the wait, and the backend is closed after each test.
 */
package app.widget.minioverview

import app.di.ServiceContainer
import app.network.WidgetBackend
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniVehicleOverviewWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class MiniVehicleOverviewWidgetJobTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    /** WS4: the MINI vehicle-overview widget shows the cached car, charging and without issues. */
    @Test
    fun theOverviewWidgetShowsTheCachedCar() {
        val id = HomeScreen.placeOverCachedCar(backend, NativeMiniVehicleOverviewWidget::class.java, Brand.MINI, HomeScreen.vehicleState(charging = true))
        val viewModel = ServiceContainer.manager.miniVehicleOverviewViewModel

        // The test waits for both the drawn widget and SuccessState, so the cast on the next line
        // cannot fail on an earlier loading state.
        HomeScreen.idleUntil { HomeScreen.drawn(id) && viewModel.combinedScreenState.value is MiniVehicleOverviewUiState.SuccessState }
        val vehicle = (viewModel.combinedScreenState.value as MiniVehicleOverviewUiState.SuccessState).vehicleState
        assertEquals(Triple("Cooper SE", false, true), Triple(vehicle.modelName, vehicle.isIssueExists, vehicle.isCharging))
    }
}
