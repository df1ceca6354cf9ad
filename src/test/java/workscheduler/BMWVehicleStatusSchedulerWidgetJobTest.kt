/*
 * Sets tokens, a gcid and two routes, starts WorkManager and the app, then places the vehicle
 * status widget. It waits for the vehicle state fetched by the background work to reach the cache.
 * It then checks that the unique periodic work repeats every 15 minutes and carries its tag.
 * Disabling the widget is expected to cancel that work.
 */
package workscheduler

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import androidx.work.WorkInfo
import app.network.WidgetBackend
import app.network.WidgetBackend.Companion.STATE
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWVehicleStatusWidget
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class BMWVehicleStatusSchedulerWidgetJobTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    /** WS5: a placed widget enqueues its periodic refresh; the worker fetches the state; removing the widget cancels it. */
    @Test
    fun thePlacedWidgetsPeriodicWorkFetchesTheStateUntilTheWidgetIsRemoved() = with(backend) {
        signIn()
        tokens.setAccessToken("ACCESS-1")
        tokens.setRefreshToken("REFRESH-1")
        tokens.setGcid("GCID-1")
        // Both routes are set before anything starts, so the first fetch already finds them.
        route("/eadrax-fts/v2/flags", """{"flags": [{"flagId": "seam-lead-demands-flag-toggle", "isActive": false}]}""")
        route("/eadrax-vcs/v4/vehicles/state", STATE)
        val work = HomeScreen.startWorkManager()
        startAppAccepted()

        HomeScreen.place(NativeBMWVehicleStatusWidget::class.java)

        // 2 is the check-control message count the test expects from STATE once it is cached.
        HomeScreen.idleUntil { vehicleState.load()?.numberOfCheckControlMessages == 2L }
        val info = work.getWorkInfosForUniqueWork("BMWVehicleStatusWorkManagerUpdate").get().single()
        // 15 minutes, compared in milliseconds.
        assertEquals(TimeUnit.MINUTES.toMillis(15), info.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(true, "BMWVehicleStatusWorkManager" in info.tags)

        // ACTION_APPWIDGET_DISABLED is what a provider receives when its last instance is removed,
        // and here it is expected to cancel the tagged work.
        HomeScreen.broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
            .setComponent(ComponentName(HomeScreen.app, NativeBMWVehicleStatusWidget::class.java)))
        // The tag lookup is expected to find one work item, and it must reach CANCELLED.
        HomeScreen.idleUntil { work.getWorkInfosByTag("BMWVehicleStatusWorkManager").get().single().state == WorkInfo.State.CANCELLED }
    }
}
