/*
 * Starts the BMW remaining-range widget without trips and idles until its view model reports
 * Success. It then checks the range text and the distance unit that the state carries.
 */
package talderix

import app.di.ServiceContainer
import app.widget.tripstatistics.TripWidgets
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWTaldeRixWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class BMWRemainingRangeWidgetJobTest {
    /** WT5: the BMW remaining-range widget shows the electric car's 300 km at 80 %. */
    @Test
    fun bmwRemainingRangeShowsTheRange() {
        val id = TripWidgets.start(Brand.BMW, NativeBMWTaldeRixWidget::class.java, withTrips = false)
        val viewModel = ServiceContainer.manager.taldeRixViewModel
        // Reading the state before it is Success would make the cast below throw, so the looper is
        // idled until the predicate holds.
        TripWidgets.idleUntilDrawn(id) { viewModel.getCombinedScreenState().value is TaldeRixScreenState.Success }
        val state = viewModel.getCombinedScreenState().value as TaldeRixScreenState.Success
        assertEquals("300", state.taldeRix)
        assertEquals("km", state.distanceUnitType)
    }
}
