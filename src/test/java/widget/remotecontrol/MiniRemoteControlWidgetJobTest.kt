/*
 * Starts NativeMiniControlWidget without trips and waits for a success state whose top row is just
 * lock. It then sends vehicle data with no remote capabilities and waits for the view model to
 * turn to an error state.
 */
package widget.remotecontrol

import app.di.ServiceContainer
import app.widget.tripstatistics.TripWidgets
import app.widget5.UiState
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniControlWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class MiniRemoteControlWidgetJobTest {
    /** WT4: the MINI remote-control widget, and its error text for a car without remote services. */
    @Test
    fun miniRemoteControlShowsTheCommandsOrWhyNot() {
        val id = TripWidgets.start(Brand.MINI, NativeMiniControlWidget::class.java, withTrips = false)
        val viewModel = ServiceContainer.manager.miniRemoteControlWidgetViewModel
        TripWidgets.idleUntilDrawn(id) { viewModel.screenState.value is UiState.Success }
        assertEquals(listOf("lock"), (viewModel.screenState.value as UiState.Success).iconListTop!!.map { it.iconName })

        HomeScreen.toWidgets("updateVehicleData", HomeScreen.vehicleData(Brand.MINI).copy(remoteServiceCapabilities = emptyList()))
        // Reaching this condition is the assertion: with an empty capability list, the state is
        // expected to become Error.
        TripWidgets.idleUntilDrawn(id) { viewModel.screenState.value is UiState.Error }
    }
}
