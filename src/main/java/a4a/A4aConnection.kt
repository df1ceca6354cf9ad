/*
 * Turns broadcasts from the Connected library into head-unit connection states for a
 * ConnectionListener. start() initialises the library once and registers five receivers, and
 * stop() unregisters them. Each receiver passes its work to singleThreadExecutor, so the
 * connection fields are written in arrival order on one thread. A matching accessory attach stores
 * the host data, starts the app manager and reports CONNECTING. The app manager's start then
 * launches the base app, and the base app's start reports CONNECTED. A detach, or any stop event
 * from this package, reports DISCONNECTED.
 */
package a4a

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import app.carconnection3.CarConnectionHandle
import app.carconnection3.ConnectionListener
import app.carconnection3.ConnectionState
import app.carconnection3.HmiType
import app.common.Logger2
import app.talritia.A4AConfiguration
import app.talritia.CarBrand2
import app.talritia.HeadUnitType
import com.sysalio.connected.AppType
import com.sysalio.connected.CarBrand
import com.sysalio.connected.Connected
import com.sysalio.connected.app.CarApplicationLauncher
import com.sysalio.connected.core.services.application.CarApplicationUpdateService
import com.sysalio.connected.logger.Logger
import com.sysalio.connected.util.app.ConnectedAppHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import java.util.concurrent.Executor

/**
 * Receiver tasks change address, port, instanceId, accessoryBrand, hmiType and connectionState on
 * singleThreadExecutor; start() and stop() run under the lock on this instance.
 */
internal class A4aConnection(
    private val context: Context,
    private val logger: Logger2,
    private val a4aConfiguration: A4AConfiguration,
    private val supportedBrand: CarBrand2,
    private val observer: ConnectionListener,
    private val singleThreadExecutor: Executor,
) : CarConnectionHandle {

    /**
     * Guards registration. A second start() would register the receivers twice, and a second
     * stop() would unregister receivers that are no longer registered, which Android rejects with
     * IllegalArgumentException.
     */
    private var started = false
    /**
     * The attach receiver fills address, port, instanceId and accessoryBrand, and detach does not
     * clear them. sendLauncherCommand sends nothing while address or accessoryBrand is null.
     */
    private var address: String? = null
    private var port: Int? = null
    private var instanceId: Int? = null
    private var accessoryBrand: String? = null

    /**
     * Volatile because executor tasks write it and stop() or outside callers may read it from
     * other threads.
     */
    @Volatile
    override var connectionState: ConnectionState = ConnectionState.UNKNOWN
        /**
         * Only updateConnectionState assigns it, which keeps observer notifications in step with
         * the stored value.
         */
        private set
    override val headUnit: HeadUnitType = HeadUnitType.A4A

    /**
     * Set from the HMI extra of an app-started broadcast and reset to UNKNOWN on detach or app
     * stop.
     */
    override var hmiType = HmiType.UNKNOWN

    override fun start() {
        // Runs before the lock on every call, including repeated ones, and only ever raises the
        // level to VERBOSE.
        if (a4aConfiguration.isDebug) Logger.setLevel(Log.VERBOSE)

        synchronized(this) {
            // Without a Bluetooth adapter nothing is initialised or registered and started stays
            // false, so a later call checks again.
            if (!started && isBluetoothAvailable) {
                // Initialize the CarApplication with the corresponding CarBrand.
                val carBrand = supportedBrand.toCarBrand()
                Connected.init(
                    carBrand,
                    "com.sysalio.carconnection.ACTION_CAR_APPLICATION_LAUNCHER",
                    AppType.UNKNOWN,
                    context.applicationContext
                )
                Connected.setIsDebug(a4aConfiguration.isDebug)
                logger.debug("Initialized A4A Library for $carBrand")
                // Register the receivers that list to the different actions of the Connected Library
                context.registerReceiverCompat(
                    attachReceiver,
                    IntentFilter("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED")
                )
                context.registerReceiverCompat(
                    detachReceiver,
                    IntentFilter("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED")
                )
                context.registerReceiverCompat(
                    appStartReceiver,
                    IntentFilter("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED")
                )
                context.registerReceiverCompat(
                    appStopReceiver,
                    IntentFilter("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STOPPED")
                )
                context.registerReceiverCompat(
                    updateReceiver,
                    IntentFilter("ACTION_UPDATE_SERVICE")
                )
                logger.debug("Registered listeners.")
                // Set only after all five receivers are registered, so stop() unregisters exactly
                // what was registered.
                started = true
            } else logger.warn(
                "A4A Library already started or bluetooth not supported by the device. Bluetooth supported: " + isBluetoothAvailable + "."
            )
        }
    }

    override fun stop() {
        synchronized(this) {
            if (started) {
                context.unregisterReceiver(attachReceiver)
                context.unregisterReceiver(detachReceiver)
                context.unregisterReceiver(appStartReceiver)
                context.unregisterReceiver(appStopReceiver)
                context.unregisterReceiver(updateReceiver)
                // The base app gets a stop command only while CONNECTED, using the host data saved
                // by the last matching attach.
                if (connectionState == ConnectionState.CONNECTED)
                    sendLauncherCommand("stop", BASE_APP_PACKAGE)
                started = false
                logger.debug("Stopped A4A Library")
            } else logger.warn("A4A Library already stopped. Not stopping again.")
        }
    }

    /**
     * Accessory attached receiver
     */
    private val attachReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // onReceive only queues the work, so the executor decides the order in which broadcasts
        // change state.
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            singleThreadExecutor.execute {
                // Stored before the brand check, so a mismatched attach also overwrites
                // accessoryBrand. The comparison ignores case, so "bmw" matches a brand whose
                // toString() is "BMW".
                accessoryBrand = intent.extras?.getString("EXTRA_BRAND")
                // Check if the correct brand has been connected
                if (supportedBrand.toCarBrand().toString()
                        .equals(accessoryBrand, ignoreCase = true)
                ) {
                    logger.debug("Accessory attached: Starting initialization")
                    // Get the connection information from the intent to later send this information to the CarApplicationlauncher
                    address = intent.extras?.getString("EXTRA_HOST")
                    // Bundle.getInt returns 0 for a missing key, so port and instanceId are null
                    // only when the intent has no extras.
                    port = intent.extras?.getInt("EXTRA_PORT")
                    instanceId = intent.extras?.getInt("EXTRA_INSTANCE_ID")
                    // Only the app manager starts here. The base app starts once appStartReceiver
                    // sees the app manager report that it has started.
                    sendLauncherCommand("start", APP_MANAGER_PACKAGE)
                    observer.onHeadUnitRemoved(headUnit)
                    updateConnectionState(ConnectionState.CONNECTING)

                } else logger.warn(
                    "Accessory attached with incorrect brand: " + intent.extras
                )
            }
        }
    }

    /**
     * Reports DISCONNECTED before resetting hmiType, so the observer still receives the previous
     * HMI type with that state.
     */
    private val detachReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            singleThreadExecutor.execute {
                logger.debug("Accessory detached")
                updateConnectionState(ConnectionState.DISCONNECTED)
                hmiType = HmiType.UNKNOWN
            }
        }
    }

    /**
     * Broadcast receiver for application started
     */
    private val appStartReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            singleThreadExecutor.execute {
                val applicationId = intent.extras?.get("EXTRA_APPLICATION_ID")
                val applicationPkgName =
                    intent.extras?.get("EXTRA_APPLICATION_PKG_NAME")
                // The receivers are exported, so events for other apps arrive too and are ignored.
                // Missing extras give a null package name, which is ignored as well.
                if (applicationPkgName != context.packageName) {
                    logger.warn(
                        "CarApplication $applicationId connected to other A4A app at $applicationPkgName"
                    )
                    return@execute
                }
                val hmiTypeVersionInfo =
                    intent.extras?.get("EXTRA_HMI_VERSION_INFO")
                // hmiType changes only when the HMI extra is present; otherwise the earlier value
                // stays.
                if (hmiTypeVersionInfo != null) hmiType = (hmiTypeVersionInfo as String).toHmiType()
                logger.debug("CarApplication $applicationId connected to vehicle with hmiType $hmiType")
                // applicationmanager started leads to a start command for cdsbaseapp, and
                // cdsbaseapp started leads to CONNECTED. Any other id is only logged.
                if (applicationId == APP_MANAGER_PACKAGE) sendLauncherCommand("start", BASE_APP_PACKAGE)
                else if (applicationId == BASE_APP_PACKAGE) updateConnectionState(ConnectionState.CONNECTED)
            }
        }
    }

    /**
     * Broadcast receiver for application stopped
     */
    private val appStopReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            singleThreadExecutor.execute {
                val applicationId = intent.extras?.get("EXTRA_APPLICATION_ID")
                val applicationPkgName =
                    intent.extras?.get("EXTRA_APPLICATION_PKG_NAME")
                if (applicationPkgName != context.packageName) {
                    logger.warn(
                        "CarApplication $applicationId disconnected from other A4A app at $applicationPkgName"
                    )
                    return@execute
                }
                logger.debug("CarApplication $applicationId disconnected")
                // A stop of any car application for this package disconnects, the app manager as
                // well as the base app.
                updateConnectionState(ConnectionState.DISCONNECTED)
                hmiType = HmiType.UNKNOWN
            }
        }
    }

    /**
     * Broadcast receiver for updates
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            singleThreadExecutor.execute {
                // The received intent is passed unchanged to CarApplicationUpdateService.
                CarApplicationUpdateService.enqueueWork(context, intent)
            }
        }
    }

    private val isBluetoothAvailable: Boolean
        get() = BluetoothAdapter.getDefaultAdapter() != null

    /**
     * The when is exhaustive, so adding a CarBrand2 value will not compile until it is mapped
     * here.
     */
    private fun CarBrand2.toCarBrand(): CarBrand = when (this) {
        CarBrand2.BMW -> CarBrand.BMW
        CarBrand2.MINI -> CarBrand.MINI
        CarBrand2.TOYOTA -> CarBrand.TOYOTA
    }

    /**
     * The match is exact and case-sensitive. For example, "ID6L" maps to ID6, "ID4PP" to
     * ID4PlusPlus, and "id4" to UNKNOWN.
     */
    private fun String.toHmiType(): HmiType {
        return when (this) {
            "ID4" -> HmiType.ID4
            "ID5" -> HmiType.ID5
            "ID6" -> HmiType.ID6
            "ID4PP" -> HmiType.ID4PlusPlus
            "ID6L" -> HmiType.ID6
            else -> HmiType.UNKNOWN
        }
    }

    /**
     * Helping methods
     */
    private fun updateConnectionState(state: ConnectionState) {
        // The observer hears only real changes. For example, a detach followed by an app stop
        // sends DISCONNECTED once.
        if (connectionState != state) {
            connectionState = state
            headUnit.let { headUnit ->
                observer.onHeadUnitStateChanged(headUnit, hmiType, state)
            }
        }
    }

    private fun Context.registerReceiverCompat(receiver: BroadcastReceiver, filter: IntentFilter) {
        // From API 33 the overload with a flag is used, and RECEIVER_EXPORTED lets broadcasts sent
        // by other apps reach these receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    private fun sendLauncherCommand(command: String, application: String) {
        // Calls made before a matching attach are dropped with no log.
        if (address != null && accessoryBrand != null) {
            logger.debug(command + " the app " + application + ".")
            val intent = Intent(context, CarApplicationLauncher::class.java)
            intent.putExtra("EXTRA_COMMAND", command)
            intent.putExtra("EXTRA_APPLICATION_ID", application)
            intent.putExtra("address", address)
            intent.putExtra("port", port)
            intent.putExtra("instance_id", instanceId)
            intent.putExtra("EXTRA_APPLICATION_VERSION", "v4")
            intent.putExtra(
                "EXTRA_APPLICATION_PKG_NAME",
                ConnectedAppHelper.getPackageName(context)
            )
            intent.putExtra(
                "security_service",
                ConnectedAppHelper.getSecurityServiceAction(context)
            )
            intent.putExtra("EXTRA_ACCESSORY_BRAND", accessoryBrand)
            // If startService throws, the error is logged and no state changes, so the connection
            // can stay in CONNECTING.
            try {
                context.startService(intent)
            } catch (e: Exception) {
                logger.error("Could not start CarApplicationLauncher", e)
            }
        }
    }

    private companion object {
        /**
         * The same ids are sent as EXTRA_APPLICATION_ID and compared with the ids in incoming
         * start broadcasts.
         */
        const val APP_MANAGER_PACKAGE = "applicationmanager"
        const val BASE_APP_PACKAGE = "cdsbaseapp"
    }
}
