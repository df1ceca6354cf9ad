// Stand-in for the car connection library's foreground service: it runs while ServiceStateManager reports a
// connection and shows the "car_connection_service" notification built from the app's NotificationSettings.
package com.sysalio.carconnection.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.carconnection3.BluetoothEventReceiver
import app.common.Logger2
import app.talritia.CarConnectionConfiguration
import carconnection.CarConnectionServiceController
import carconnection.ConnectionState
import carconnection.NotificationProvider
import carconnection.NotificationSettings
import carconnection.ServiceNotificationProvider
import carconnection.ServiceStateManager

class CarConnectionService : Service() {

    companion object : CarConnectionServiceController {
        const val NOTIFICATION_ID = 4711

        private var serviceStateManager: ServiceStateManager? = null
        private var notificationSettings: NotificationSettings? = null
        private var notificationProvider: NotificationProvider? = null

        /** Sets up the service state and listens for the Bluetooth (L2CAP) connection broadcasts. */
        @Synchronized
        fun initialize(context: Context, logger: Logger2, settings: NotificationSettings, configuration: CarConnectionConfiguration) {
            if (serviceStateManager != null) return
            val appContext = context.applicationContext
            notificationSettings = settings
            notificationProvider = ServiceNotificationProvider(appContext, settings, logger)
            val manager = ServiceStateManager(this).also { it.logger = logger }
            serviceStateManager = manager
            ContextCompat.registerReceiver(appContext, BluetoothEventReceiver(manager, appContext, logger),
                BluetoothEventReceiver.getIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        fun getServiceStateHolder(): ServiceStateManager =
            serviceStateManager ?: throw IllegalStateException("CarConnectionService is not initialized")

        override fun startService(context: Context, serviceState: ConnectionState) {
            notificationSettings?.onServiceStateChanged(serviceState, serviceStateManager?.getVehicleInfo())
            ContextCompat.startForegroundService(context, Intent(context, CarConnectionService::class.java))
        }

        override fun stopService(context: Context) {
            context.stopService(Intent(context, CarConnectionService::class.java))
        }
    }

    /** Each start, first or repeated, shows the notification for the current state. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notificationProvider?.let { startForeground(NOTIFICATION_ID, it.createNotification()) } ?: stopSelf()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
