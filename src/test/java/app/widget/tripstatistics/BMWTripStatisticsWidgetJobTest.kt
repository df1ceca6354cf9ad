/*
 * Checks that NativeBMWStatisticsTripWidget, started through TripWidgets.start with trips
 * included, reaches a Success state with "5" trips and a distance text starting with "120".
 * TripWidgets.idleUntilDrawn waits until the widget is drawn and the state is Success before the
 * cast.
 */
package app.widget.tripstatistics

import app.di.ServiceContainer
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWStatisticsTripWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class BMWTripStatisticsWidgetJobTest {
    /** WT1: the BMW trip-statistics widget shows this month's trips and distance from what Dart cached. */
    @Test
    fun bmwStatisticsShowTheMonthsTrips() {
        val id = TripWidgets.start(Brand.BMW, NativeBMWStatisticsTripWidget::class.java)
        val viewModel = ServiceContainer.manager.tripStatisticsViewModel
        TripWidgets.idleUntilDrawn(id) { viewModel.combinedScreenState.value is BMWTripStatisticsScreenState.Success }
        val state = viewModel.combinedScreenState.value as BMWTripStatisticsScreenState.Success
        assertEquals("5", state.trips)
        // Only the prefix is checked, so the number format and unit after 120 may vary; the
        // distance itself is the failure message.
        assertTrue(state.distance, state.distance.startsWith("120"))
    }
}
