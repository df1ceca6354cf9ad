/*
 * Connects the car-connection manager reached through ManagerHolder to the bridge2 API in both
 * directions. ConnectionObserver events from the manager are logged and passed on to the optional
 * CarConnectionCallbacks. CarConnectionManagerNativeApi calls are served by forwarding to
 * ManagerHolder.getInstance(). start2 has to run first, because it builds the manager from the
 * bridge configuration and registers this object as its listener; later calls expect that instance
 * to exist. The CarStateListener list is told when the manager starts and stops, and cdsService
 * has its VIN cleared when A4A connects or disconnects.
 */
package car.connection2

import android.bluetooth.BluetoothAdapter
import android.content.Context
import app.carconnection3.ConnectionObserver
import app.carconnection3.ConnectionState
import app.carconnection3.ConnectionStatus
import app.carconnection3.ConnectionType
import app.carconnection3.HmiType
import app.cds.CdsService
import app.devicelink.CarConnectionManager.ManagerHolder
import app.talritia.HeadUnitType
import bridge2.BridgeCarConnectionConfiguration
import bridge2.CarConnectionManagerFlutterApi
import bridge2.CarConnectionManagerNativeApi
import bridge2.LogLevel2
import bridge2.StartCarConnectionError
import bridge2.StartCarConnectionErrorType
import com.torvatec.car_connection.service.SLF4jLogger
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.remoting.vehicleinfo.VehicleInformation
import com.sysalio.connected.util.logging.LogConfig
import app.common.AppContextWrapper
import java.io.IOException

class CarConnectionBridge(
    private val applicationContext: Context,
    private val lookupKeyForAsset: (String) -> String,
    private val callbacks: CarConnectionCallbacks? = null,
    private val cdsService: CdsService,
    private val stateListeners: List<CarStateListener>,
    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter(),
    private val permissionChecker: AppContextWrapper = AppContextWrapper(applicationContext),
    private val carConnectionManagerFlutterApi: CarConnectionManagerFlutterApi
) :
    ConnectionObserver, CarConnectionManagerNativeApi {
    /**
     * Receives the observer events that this bridge forwards; when the constructor gets null,
     * those events are dropped after any logging.
     */
    interface CarConnectionCallbacks {
        fun onVin(vin: String)
        fun onConnectingToWiFi(ssid: String)
        fun onTokenRequired(
            headUnitId: String,
            currentTime: Long,
            lifeCycleId: String,
            appId: String,
            newTokenRequired: Boolean
        )

        fun onCarNetworkChanged(connectionType: ConnectionType, connectionStatus: ConnectionStatus)
        fun onVehicleInformation(vehicleInformation: VehicleInformation)
        fun onHandshakeSuccess(headUnit: HeadUnitType)
        fun onPairingAborted(connectionError: CarConnectionError?)
        fun onConnectionChanged(headUnit: HeadUnitType, connectionState: ConnectionState, hmiType: HmiType)
        fun onCompanionDevicePairingRequired()
    }

    /**
     * Called after the manager's start() returns inside start2, and after its stop() returns
     * inside stop.
     */
    interface CarStateListener {
        fun onStarted()
        fun onStop()
    }

    private val logger = SLF4jLogger()
    override fun onVinReceived(vin: String) {
        callbacks?.onVin(vin)
    }

    override fun onSsidReceived(ssid: String) {
        logger.debug("onConnectingToCarWiFi: $ssid")
        callbacks?.onConnectingToWiFi(ssid)
    }

    /**
     * Always completes with success; the value is the adapter's friendly name, or null when there
     * is no adapter or the connect permission is missing.
     */
    override fun getDeviceFriendlyName(callback: (Result<String?>) -> Unit): Unit {
        logger.verbose("bridgeRequestVehicleInformation()")
        callback(Result.success(getBluetoothName(bluetoothAdapter)))
    }

    private fun getBluetoothName(adapter: BluetoothAdapter?): String? {
        val btName: String? = if (adapter != null) {
            // Reading the adapter name needs the Bluetooth connect permission, so the permission
            // is checked first and null is returned without it.
            if (permissionChecker.hasBluetoothConnectPermission()) {
                adapter.name
            } else {
                logger.warn("Bluetooth_connect permission not granted, can not get BT Friendly name")
                null
            }
        } else {
            // The constructor default comes from BluetoothAdapter.getDefaultAdapter(), which
            // returns null on hardware without Bluetooth.
            logger.error("Could not get BT Adapter, most likely you are running on an Emulator")
            null
        }
        return btName
    }

    override fun onHeadUnitInfo(
        headUnitId: String,
        currentTime: Long,
        lifeCycleId: String,
        installationId: String,
        newTokenRequired: Boolean
    ) {
        logger.debug("Token required for HU with id: $headUnitId, currentTime: $currentTime, lifeCycleId: $lifeCycleId and App with installationId: $installationId, newTokenRequired: $newTokenRequired")

        // installationId is passed in the appId position of onTokenRequired.
        callbacks?.onTokenRequired(headUnitId, currentTime, lifeCycleId, installationId, newTokenRequired)
    }

    override fun deleteClientCertificates() {
        logger.verbose("bridgeDeleteClientCertificates()")
        ManagerHolder.getInstance().deleteClientCertificates()
    }



    /**
     * Synchronized on this bridge, so two start2 calls on the same instance cannot both see
     * isInitialized false and run setup twice. Every outcome, failures included, is reported as
     * Result.success carrying a StartCarConnectionError; success uses type NONE with an empty
     * message.
     */
    @Synchronized override fun start2(
        configuration: BridgeCarConnectionConfiguration,
        callback: (Result<StartCarConnectionError?>) -> Unit
    ) {
        try {
            ManagerHolder.apply {
                // Setup is skipped when the holder is already initialized or when no
                // notificationTranslations were given. In either case start() below runs on
                // whatever instance the holder already has, so a later start2 with a different
                // configuration reuses the first setup.
                if (!isInitialized && configuration.notificationTranslations != null) {
                    setup(
                        createCarConnection(configuration, lookupKeyForAsset),
                        logger,
                        ConnectionNotification(applicationContext, configuration.notificationTranslations),
                        applicationContext
                    )
                    // Registering this bridge as the listener is what routes the
                    // ConnectionObserver methods below to it, and it happens only together with
                    // setup.
                    getInstance().setCarConnectionListener(this@CarConnectionBridge)
                }
            }
            ManagerHolder.getInstance().start()
            logger.debug("Successfully started CarConnectionManager.")
            // The listeners run inside the try, so an exception from onStarted is reported as a
            // start error even though the manager has already started.
            stateListeners.forEach { it.onStarted() }
            callback(Result.success(StartCarConnectionError(StartCarConnectionErrorType.NONE, "")))
        } catch (e: Exception) {
            logger.error("Unable to create CarConnection for parameters $configuration", e)

            // IllegalArgumentException and IOException map to CERTIFICATE_MISSING,
            // SecurityException maps to INSUFFICIENT_PERMISSIONS, and anything else maps to
            // UNKNOWN; a null message becomes an empty string. For example, an IOException with a
            // null message yields CERTIFICATE_MISSING with "".
            when (e) {
                is IllegalArgumentException, is IOException -> callback(
                    Result.success(
                        StartCarConnectionError(
                            StartCarConnectionErrorType.CERTIFICATE_MISSING,
                            e.message ?: ""
                        )
                    )
                )

                is SecurityException -> callback(
                    Result.success(
                        StartCarConnectionError(
                            StartCarConnectionErrorType.INSUFFICIENT_PERMISSIONS,
                            (e.message ?: "")
                        )
                    )
                )

                else -> callback(
                    Result.success(
                        StartCarConnectionError(
                            StartCarConnectionErrorType.UNKNOWN,
                            e.message ?: ""
                        )
                    )
                )
            }
        }
    }

    override fun onError(connectionError: CarConnectionError?) {
        logger.debug("Pairing to MGU aborted with reason: ${connectionError?.error} - ${connectionError?.errorMessage}")
        callbacks?.onPairingAborted(connectionError)
    }

    override fun onHeadUnitStateChanged(
        headUnit: HeadUnitType,
        hmiType: HmiType,
        state: ConnectionState
    ) {
        logger.debug("ConnectionChanged for headunit $headUnit with hmiType $hmiType to state ${state.name}")
        callbacks?.onConnectionChanged(headUnit, state, hmiType)
        // The callback is notified before the VIN reset. clearVin() runs only when the A4A head
        // unit enters CONNECTED or DISCONNECTED, so MGU changes and other A4A states keep the
        // stored VIN.
        if (headUnit == HeadUnitType.A4A && listOf(ConnectionState.CONNECTED, ConnectionState.DISCONNECTED).contains(state)) {
            cdsService.clearVin()
        }
    }

    override fun onConnectionStateChanged(type: ConnectionType, state: ConnectionStatus) {
        logger.debug("CarNetworkConnectionChanged: ${type.name} -> ${state.name}")

        callbacks?.onCarNetworkChanged(type, state)
    }

    override fun onHeadUnitRemoved(headUnit: HeadUnitType) {
        logger.debug("btHandshakeSuccess($headUnit)")
        callbacks?.onHandshakeSuccess(headUnit)
    }



    override fun setToken(jwt: String, appIcon: ByteArray, certChain: ByteArray) {
        logger.debug("Setting token")
        ManagerHolder.getInstance().setJwtToken(jwt,appIcon,certChain)
    }

    @Throws(LogConfig.CannotWriteLogException::class)
    override fun setNativeConnectionLogLevel(level: LogLevel2) {
        // Only VERBOSE turns the manager's logging on; every other level passes false.
        val verbose = level == LogLevel2.VERBOSE
        logger.debug("Setting MGU SDK Etch logs to: $verbose..")
        ManagerHolder.getInstance().enableLogging(applicationContext, verbose)
    }

    override fun requestVehicleInformation() {
        logger.verbose("bridgeRequestVehicleInformation()")
        // The information is pulled on request and pushed to the callbacks. The warning is also
        // logged when callbacks is null, because the let block then evaluates to null and falls
        // through to the elvis branch.
        val vehicleInfo = ManagerHolder.getInstance().getVehicleInformation()
        vehicleInfo?.let { callbacks?.onVehicleInformation(it) }
            ?: logger.warn("could not get the vehicleInformation it was null" )

    }

    override fun onConnectionLost() {
        logger.debug("companionDevicePairingRequired()")
        callbacks?.onCompanionDevicePairingRequired()
    }

    /**
     * Stops the manager before notifying the listeners, the same order as start2, where the
     * listeners hear about the start after it.
     */
    override fun stop() {
        ManagerHolder.getInstance().stop()
        stateListeners.forEach { it.onStop() }
    }

}
