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
import testing.Dart
import testing.startAppAccepted
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class MiniVehicleOverviewWidgetJobTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    /** WS4: the MINI vehicle-overview widget shows the cached car, charging and without issues. */
    @Test
    fun theOverviewWidgetShowsTheCachedCar() {
        backend.secure("id_token", "ID-1")
        HomeScreen.startWorkManager()
        startAppAccepted()
        HomeScreen.toWidgets("updateAppConfig", HomeScreen.appConfig(Brand.MINI))
        HomeScreen.toWidgets("updateVehicleData", HomeScreen.vehicleData(Brand.MINI))
        HomeScreen.toWidgets("updateVehicleState", HomeScreen.vehicleState(charging = true))
        val id = HomeScreen.place(NativeMiniVehicleOverviewWidget::class.java)
        val viewModel = ServiceContainer.manager.miniVehicleOverviewViewModel

        Dart.idleUntil(30_000) { HomeScreen.drawn(id) && viewModel.combinedScreenState.value is MiniVehicleOverviewUiState.SuccessState }
        val vehicle = (viewModel.combinedScreenState.value as MiniVehicleOverviewUiState.SuccessState).vehicleState
        assertEquals(Triple("Cooper SE", false, true), Triple(vehicle.modelName, vehicle.isIssueExists, vehicle.isCharging))
    }
}
