/*
 * Runs the same flow as the BMW widget test for the MINI widget: it starts the widget without
 * trips, waits for the widget's own view model to reach SuccessState, and checks the range 300.
 */
package talderix

import app.di.ServiceContainer
import app.widget.tripstatistics.TripWidgets
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniTaldeRixWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand
import widget.config.WidgetConfigState

@RunWith(RobolectricTestRunner::class)
class MiniRemainingRangeWidgetJobTest {
    /** WT6: the MINI remaining-range widget. */
    @Test
    fun miniRemainingRangeShowsTheRange() {
        val id = TripWidgets.start(Brand.MINI, NativeMiniTaldeRixWidget::class.java, withTrips = false)
        val viewModel = ServiceContainer.manager.miniTaldeRixViewModel
        // The MINI view model exposes screenState with WidgetConfigState rather than a combined
        // screen state.
        TripWidgets.idleUntilDrawn(id) { viewModel.screenState.value is WidgetConfigState.SuccessState }
        assertEquals("300", (viewModel.screenState.value as WidgetConfigState.SuccessState).taldeRix)
    }
}
