/*
 * Checks that NativeMiniStatisticsTripWidget first reaches Success with "5" total trips from the
 * trips TripWidgets.start sends. Null trips are then sent, and the same placed widget must move
 * into the Error state.
 */
package app.widget.tripstatistics

import app.di.ServiceContainer
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniStatisticsTripWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand
import widget.mini.statistics.MiniTripStatisticsScreenState

@RunWith(RobolectricTestRunner::class)
class MiniTripStatisticsWidgetJobTest {
    /** WT2: the MINI trip-statistics widget, and its "no trips this month" text when Dart sent no trips. */
    @Test
    fun miniStatisticsShowTheMonthsTripsOrWhyNot() {
        val id = TripWidgets.start(Brand.MINI, NativeMiniStatisticsTripWidget::class.java)
        val viewModel = ServiceContainer.manager.miniTripStatisticsViewModel
        TripWidgets.idleUntilDrawn(id) { viewModel.combinedScreenState.value is MiniTripStatisticsScreenState.Success }
        assertEquals("5", (viewModel.combinedScreenState.value as MiniTripStatisticsScreenState.Success).totalTrips)

        // A null updateTrips, sent while the widget already shows Success, must turn the same
        // widget id into Error without placing or starting it again.
        HomeScreen.toWidgets("updateTrips", null)
        TripWidgets.idleUntilDrawn(id) { viewModel.combinedScreenState.value is MiniTripStatisticsScreenState.Error }
    }
}
