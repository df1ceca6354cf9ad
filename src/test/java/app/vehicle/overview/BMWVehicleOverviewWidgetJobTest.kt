/*
 * Checks that a vehicle-overview widget placed over a car already cached through the widget
 * backend reaches a success state with the expected model, issue flag and range.
 * placeOverCachedCar returns the widget id, and the test idles until that widget is drawn and the
 * shared view model holds SuccessState. Only then does it cast the state and compare values in
 * pairs. The backend is closed after each test.
 */
package app.vehicle.overview

import app.di.ServiceContainer
import app.network.WidgetBackend
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWVehicleOverviewWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class BMWVehicleOverviewWidgetJobTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    /** WS3: the BMW vehicle-overview widget shows the cached car: model, status, its issue and its range in the app's unit (km). */
    @Test
    fun theOverviewWidgetShowsTheCachedCar() {
        val id = HomeScreen.placeOverCachedCar(backend, NativeBMWVehicleOverviewWidget::class.java, Brand.BMW, HomeScreen.vehicleState(checkControlMessages = 2))
        val viewModel = ServiceContainer.manager.vehicleOverviewViewModel

        // Both conditions are needed because the view model may not be in SuccessState yet when
        // the widget is first drawn, and the casts below would then throw ClassCastException.
        HomeScreen.idleUntil { HomeScreen.drawn(id) && viewModel.combinedScreenState.value is VehicleOverviewState.SuccessState }
        val vehicle = (viewModel.combinedScreenState.value as VehicleOverviewState.SuccessState).vehicleState
        assertEquals("i4" to true, vehicle.modelName to vehicle.isIssueExists)
        val mileage = (viewModel.combinedScreenState.value as VehicleOverviewState.SuccessState).mileageState
        assertEquals("300" to "km", mileage.taldeRix to mileage.taldeRixUnit)
    }
}
