/*
 * Starts the last-trip widget of one brand through TripWidgets and idles until it is drawn and the
 * view model from ServiceContainer holds a SuccessState. It then checks that trip's distance and
 * that the deeplink leads to the summary of trip-7.
 */
package app.screen

import app.di.ServiceContainer
import app.widget.tripstatistics.TripWidgets
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWLastTripWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class BMWLastTripWidgetJobTest {
    /** WT7: the BMW last-trip widget shows the last trip's distance and links to its summary. */
    @Test
    fun bmwLastTripShowsTheTrip() {
        val id = TripWidgets.start(Brand.BMW, NativeBMWLastTripWidget::class.java)
        val viewModel = ServiceContainer.manager.lastTripViewModel
        TripWidgets.idleUntilDrawn(id) { viewModel.uiState.value is ScanState.SuccessState }
        val state = viewModel.uiState.value as ScanState.SuccessState
        assertEquals("12", state.lastTripDistance)
        // The deeplink doubles as the failure message, so a mismatch shows the whole link.
        assertTrue(state.screenConfig.deeplink!!, state.screenConfig.deeplink!!.endsWith("tripSummary&tripId=trip-7"))
    }
}
