/*
 * Starts the brand's control widget without trips and sends vehicle data listing six remote
 * capabilities. It then checks the view model's success state: three icons on top, three below,
 * and the last carrying the locate deep link. Sending analytics for the first top icon is expected
 * to log a message containing "lock" under the tag read by ShadowLog.
 */
package widget.remotecontrol

import app.di.ServiceContainer
import app.widget.tripstatistics.TripWidgets
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWControlWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import unnamed.Brand
import unnamed.RemoteCommand2
import unnamed.RemoteServiceCapability

@RunWith(RobolectricTestRunner::class)
class BMWRemoteControlWidgetJobTest {
    /**
     * Six capabilities, from which lock, unlock and climatize are expected on the top row.
     */
    private val commands = listOf(RemoteCommand2.LOCK, RemoteCommand2.UNLOCK, RemoteCommand2.LIGHTS, RemoteCommand2.HORN,
        RemoteCommand2.CLIMATIZE, RemoteCommand2.LOCATE).map { RemoteServiceCapability(it) }

    /** WT3: the BMW remote-control widget shows 3 + 3 command icons, each with its deep link and its analytics event. */
    @Test
    fun bmwRemoteControlShowsTheCommands() {
        val id = TripWidgets.start(Brand.BMW, NativeBMWControlWidget::class.java, withTrips = false)
        HomeScreen.toWidgets("updateVehicleData", HomeScreen.vehicleData(Brand.BMW).copy(remoteServiceCapabilities = commands))
        val viewModel = ServiceContainer.manager.remoteControlWidgetViewModel
        // Waits until the bottom row is filled and the widget drawn. The as? cast gives null while
        // another state is shown, which keeps the condition false.
        TripWidgets.idleUntilDrawn(id) { (viewModel.screenState.value as? ScreenState.SuccessState)?.iconListBottom?.size == 3 }
        val state = viewModel.screenState.value as ScreenState.SuccessState
        assertEquals(listOf("lock", "unlock", "climatize"), state.iconListTop!!.map { it.iconName })
        // The deep link is the failure message. Only its suffix is checked, so any scheme passes.
        assertTrue(state.iconListBottom!!.last().deepLink, state.iconListBottom!!.last().deepLink.endsWith("://route/destinations?locateVehicle=true"))

        state.iconListTop!!.first().sendAnalytics()
        assertTrue(ShadowLog.getLogsForTag("Countly").any { "lock" in it.msg })
    }
}
