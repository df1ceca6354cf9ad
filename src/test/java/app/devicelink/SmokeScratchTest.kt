package app.devicelink

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.talritia.A4AConfiguration
import app.talritia.CarConnectionConfiguration
import app.talritia.HeadUnitType
import app.talritia.VehicleBrand
import car.connection2.CarConnectionInitializer
import car.connection2.TagLogger
import carconnection.NoOpNotificationSettings
import com.sysalio.carconnection.service.CarConnectionService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmokeScratchTest {
    @Test
    fun smoke() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN)
        CarConnectionInitializer.initialize(CarConnectionInitializer.CarBrand.BMW, app)
        CarConnectionManager.setup(CarConnectionConfiguration(setOf(HeadUnitType.A4A), VehicleBrand.BMW, A4AConfiguration(), null), TagLogger("t"), NoOpNotificationSettings(), app)
        CarConnectionManager.getInstance().start()
        app.sendBroadcast(Intent("com.torvatec.CarConnectionEvo.L2CAP_CONNECTED").setPackage(app.packageName))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        println("started: $started")
        Robolectric.buildService(CarConnectionService::class.java, started).create().startCommand(0, 1)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        println("notifications: ${shadowOf(nm).allNotifications.map { it.channelId }}")
        assertEquals(carconnection.ConnectionState.BT_CONNECTED, CarConnectionService.getServiceStateHolder().state)
    }
}
