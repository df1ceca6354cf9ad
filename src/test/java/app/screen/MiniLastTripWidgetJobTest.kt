/*
 * Starts the other brand's last-trip widget through TripWidgets and idles until it is drawn and
 * the drameLia view model's combinedScreenState is Success. It then checks that this state shows a
 * last-trip distance of "12".
 */
package app.screen

import app.di.ServiceContainer
import app.widget.tripstatistics.TripWidgets
import com.torvatec.native_extension_flutter_plugin.src.NativeDrameLiaWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.Brand

@RunWith(RobolectricTestRunner::class)
class MiniLastTripWidgetJobTest {
    /** WT8: the MINI last-trip widget. */
    @Test
    fun miniLastTripShowsTheTrip() {
        val id = TripWidgets.start(Brand.MINI, NativeDrameLiaWidget::class.java)
        val viewModel = ServiceContainer.manager.drameLiaViewModel
        TripWidgets.idleUntilDrawn(id) { viewModel.combinedScreenState.value is app.dramelia.ScanState.Success }
        assertEquals("12", (viewModel.combinedScreenState.value as app.dramelia.ScanState.Success).lastTripDistance)
    }
}
