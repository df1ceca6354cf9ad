/*
 * Holds one process-wide car-connection manager and declares the operations callers use on it.
 * setup checks Bluetooth permissions on Android 12+ targets and refuses a second run. Otherwise it
 * initializes the Connected SDK, builds ConnectionManager2 and, from its car connection, the RSU
 * manager and connection controller, then publishes a DeviceLinkConnectionManager as the shared
 * instance. After publishing, it initializes CarConnectionService, registers three logging or
 * state listeners, starts Bluetooth and runs any actions queued by whenInitialized. Reading
 * instance() before setup throws, so code that may run early should go through whenInitialized.
 */
package app.devicelink

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import a4a.A4aAppRegistryImpl
import a4a.A4aListener
import a4a.CdsDataSource
import a4a.CdsManager
import app.ixvavia.SignalParser
import app.carconnection3.ConnectionManager2
import app.carconnection3.ConnectionObserver
import app.carconnection3.ConnectionState
import app.carconnection3.ConnectionStatus
import app.carconnection3.ConnectionType
import app.carconnection3.HmiType
import app.common.ExponentialBackoffRetryPolicy
import app.common.Logger2
import app.common.SystemTimeProvider
import app.velrario.AppRegistry
import app.velrario.ChannelDataSaver
import app.talritia.CarBrand2
import app.talritia.CarConnectionConfiguration
import app.talritia.HeadUnitType
import bluetooth2.BluetoothConnection
import car.connection.CarConnectionController
import car.connection.DefaultCarConnectionController
import carconnection.NotificationSettings
import carconnection.ServiceStateManager
import com.sysalio.carconnection.service.CarConnectionService
import com.sysalio.carconnection.usb.UsbAccessoryLaunchActivity
import com.sysalio.connected.AppType
import com.sysalio.connected.CarBrand
import com.sysalio.connected.Connected
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.internal.connectivity.protocol.util.InstallationProvider
import com.sysalio.connected.sdk.remoting.vehicleinfo.VehicleInformation
import com.sysalio.connected.util.logging.LogConfig
import com.sysalio.connected.util.util.PermissionChecker
import devicelink2.AppConnectionListener
import devicelink2.DeviceLinkFactoryImpl
import devicelink2.RegisteredApp
import rsu2.RsuListener
import rsu2.RsuManagerImpl
import rsu2.RsuRegistrationState
import rsu2.RsuStateObserver
import java.util.concurrent.Executors

interface CarConnectionManager {

    companion object ManagerHolder {

        /**
         * LinkedHashSet keeps insertion order, so queued blocks run in the order whenInitialized
         * received them; each entry is a new Runnable, so queuing the same block twice runs it
         * twice.
         */
        private val pendingActions = LinkedHashSet<Runnable>()

        /**
         * Assigned through instance(newInstance), which setup calls; nothing in this holder sets
         * it back to null.
         */
        private var instance: CarConnectionManager? = null

        private val VERSION = "10.3.1"

        /**
         * True once any instance has been assigned, whether by setup or by a direct call to
         * instance(newInstance).
         */
        val isInitialized: Boolean
            get() = instance != null

        /**
         * Turns head-unit state changes into client add and remove calls on ServiceStateManager;
         * every other callback only writes a debug log line.
         */
        class CarConnectionEventListener(
            private val serviceStateManager: ServiceStateManager,
            private val context: Context,
            private val logger: Logger2,
        ) : ConnectionObserver {

            override fun onConnectionLost() {
                logger.debug("companionDevicePairingRequired()")
            }

            override fun onHeadUnitRemoved(headUnit: HeadUnitType) {
                logger.debug("btHandshakeSuccess")
            }

            override fun onConnectionStateChanged(type: ConnectionType, state: ConnectionStatus) {
                logger.debug("CarNetworkConnection changed to $state for type: $type")
            }

            override fun onHeadUnitStateChanged(headUnit: HeadUnitType, hmiType: HmiType, state: ConnectionState) {
                // Being a when expression without else, this compiles only if MGU and A4A are
                // every HeadUnitType entry, so a new entry forces a mapping here.
                val listener = when (headUnit) {
                    HeadUnitType.MGU -> carconnection.ConnectionState.MGU_SDK_CONNECTED
                    HeadUnitType.A4A -> carconnection.ConnectionState.A4A_SDK_CONNECTED
                }

                val reason = ""

                // Only CONNECTED adds a client, carrying the mapped state; for example, A4A
                // reaching CONNECTED calls addClient with A4A_SDK_CONNECTED. CONNECTING,
                // DISCONNECTED and UNKNOWN remove the client, each with its own label, and any
                // other state does nothing.
                when (state) {
                    ConnectionState.CONNECTED -> { serviceStateManager.addClient(context, reason, listener) }
                    ConnectionState.CONNECTING -> { serviceStateManager.removeClient(context, reason, "connecting") }
                    ConnectionState.DISCONNECTED -> { serviceStateManager.removeClient(context, reason, "disconnected") }
                    ConnectionState.UNKNOWN -> { serviceStateManager.removeClient(context, reason, "unknown") }
                    else -> {}
                }
            }

            override fun onError(error: CarConnectionError?) {
                logger.debug("Pairing to MGU aborted: $error")
            }

            override fun onHeadUnitInfo(headUnitId: String, appIdMgu: Long, lifeCycleId: String, installationId: String, a4aStarted: Boolean) {
                logger.debug("jwtTokenRequired($headUnitId, $appIdMgu, $lifeCycleId, $installationId)")
            }

            override fun onSsidReceived(ssid: String) {
                logger.debug("$ssid)")
            }

            override fun onVinReceived(vin: String) {
                logger.debug("onVinAvailable($vin)")
            }
        }

        /**
         * Logs app connects and disconnects by the app name taken from connectionInfo.
         */
        class DeviceLinkListener(private val logger: Logger2) : AppConnectionListener {
            override fun onAppConnected(deviceLinkApp: RegisteredApp) {
                logger.debug("Connected to ${deviceLinkApp.connectionInfo.appName}")
            }

            override fun onAppDisconnected(deviceLinkApp: RegisteredApp) {
                logger.debug("Disconnected from ${deviceLinkApp.connectionInfo.appName}")
            }
        }

        /**
         * Calls instance(), so it throws unless the instance is already published; setup calls it
         * only after instance(instance).
         */
        private fun registerCarListener(context: Context, logger: Logger2, serviceStateManager: ServiceStateManager) {
            instance().setCarConnectionListener(CarConnectionEventListener(serviceStateManager, context, logger))
        }

        private fun registerDeviceLinkListener(logger: Logger2) {
            instance().setDeviceLinkListener(DeviceLinkListener(logger))
        }

        private fun registerRsuListener(logger: Logger2) {
            // The observer lambda forwards the state and throwable unchanged to logRsuState.
            instance().addRsuConnectionListener(RsuStateObserver { selectedRsuConnectionState, throwable -> logRsuState(logger, selectedRsuConnectionState, throwable) })
        }

        private fun logRsuState(logger: Logger2, rsuConnectionState: RsuRegistrationState, error: Throwable?) {
            // Only the REGISTERED state produces a log line; all other states are silent.
            if (rsuConnectionState == RsuRegistrationState.REGISTERED) {
                logger.debug("Uploading RemoteSoftwareUpgrade")
            }
        }

        private fun runBlock(block: () -> Unit) {
            // Runs the block synchronously on the caller's thread.
            block.invoke()
        }

        /**
         * The BLUETOOTH_CONNECT and BLUETOOTH_SCAN runtime permissions exist from API 31, hence
         * the annotation. If either is missing, the SecurityException leaves setup before any
         * state is changed.
         */
        @RequiresApi(api = Build.VERSION_CODES.S)
        private fun checkBluetoothPermissions(applicationContext: Context, logger: Logger2) {
            val isBluetoothConnectPermissionGranted = PermissionChecker.hasPermission(applicationContext, android.Manifest.permission.BLUETOOTH_CONNECT)
            val isBluetoothScanPermissionGranted = PermissionChecker.hasPermission(applicationContext, android.Manifest.permission.BLUETOOTH_SCAN)
            logger.verbose("areBtPermissionsGranted(): BluetoothConnect permission granted: $isBluetoothConnectPermissionGranted BluetoothScan permission granted: $isBluetoothScanPermissionGranted")

            if (!isBluetoothConnectPermissionGranted || !isBluetoothScanPermissionGranted) {
                logger.warn("Throwing SecurityException, BLUETOOTH_CONNECT is granted? $isBluetoothConnectPermissionGranted - BLUETOOTH_SCAN permission is granted? $isBluetoothScanPermissionGranted")
                throw SecurityException("The CarConnection can not be started without granting android.Manifest.permission.BLUETOOTH_CONNECT and android.Manifest.permission.BLUETOOTH_SCAN permissions")
            }
        }

        /**
         * holder returns the companion itself, while manager and getInstance delegate to
         * instance(). Before setup, manager and getInstance throw the same exception.
         */
        val holder get() = this

        val manager get() = instance()

        fun getInstance() = instance()

        fun instance(): CarConnectionManager {
            // Mimics the message Kotlin gives for an unset lateinit property, so callers see a
            // familiar error before setup.
            return instance ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
        }

        /**
         * Replaces any existing instance; queued actions are drained only at the end of setup, not
         * here.
         */
        fun instance(newInstance: CarConnectionManager) {
            this.instance = newInstance
        }

        /**
         * Shares the companion monitor with setup, so a block cannot be queued after setup has
         * drained the queue and then be left waiting. If already initialized, the block runs at
         * once on the caller's thread.
         */
        @Synchronized
        fun whenInitialized(block: () -> Unit) {
            if (!isInitialized) {
                pendingActions.add(Runnable { runBlock(block) })
                return
            }
            runBlock(block)
        }

        fun initConnected(carBrand: CarBrand2?, context: Context) {
            // BluetoothConnection is notified even when the brand is null. Connected.init runs
            // only for a non-null brand, which is mapped one to one, for example CarBrand2.TOYOTA
            // to CarBrand.TOYOTA.
            BluetoothConnection.onCarConnectionChanged(carBrand, context)
            carBrand?.let { brand ->
                val mguBrand = when (brand) {
                    CarBrand2.BMW -> CarBrand.BMW
                    CarBrand2.MINI -> CarBrand.MINI
                    CarBrand2.TOYOTA -> CarBrand.TOYOTA
                }
                mguBrand.let { Connected.init(it, "", AppType.UNKNOWN, context.applicationContext) }
            }
        }

        @Synchronized
        fun setup(
            configuration: CarConnectionConfiguration,
            logger: Logger2,
            notificationSettingsProvider: NotificationSettings,
            applicationContext: Context,
        ) {
            // Needs both the device and the app's target SDK at API 31 or above. Because this runs
            // before the isInitialized check, a repeated setup call still throws if a permission
            // has since been revoked.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && applicationContext.applicationInfo.targetSdkVersion >= android.os.Build.VERSION_CODES.S) {
                checkBluetoothPermissions(applicationContext, logger)
            }
            // A second call only warns; the existing instance and listeners stay as they are.
            if (isInitialized) {
                logger.warn("Trying to set up the car connection twice")
                return
            }

            // An empty head-unit list is only logged; setup carries on.
            if (configuration.supportedHeadUnits.isEmpty()) {
                logger.debug("No HeadUnit is supported")
            }

            // Loggers are assigned first so that later initialization steps can already log
            // through them.
            BluetoothConnection.logger = logger
            UsbAccessoryLaunchActivity.setLogger(logger)
            SignalParser.setLogger(logger)

            initConnected(configuration.supportedBrand, applicationContext)
            val connectionManager = ConnectionManager2(configuration, logger, applicationContext)

            // If getCarConnection returns null, both rsuManager and carConnectionController stay
            // null and are passed to the manager as null.
            val rsuManager = connectionManager.getCarConnection()?.let {
                // The RSU manager gets its own single-thread scheduler and a retry policy separate
                // from the one handed to DeviceLinkConnectionManager.
                val executorService = Executors.newSingleThreadScheduledExecutor()
                val systemTimeProvider = SystemTimeProvider()
                val exponentialBackoffRetryPolicy = ExponentialBackoffRetryPolicy(systemTimeProvider, 1000L, 10000L)
                RsuManagerImpl(it, logger, executorService, exponentialBackoffRetryPolicy)
            }

            val carConnectionController = connectionManager.getCarConnection()?.let { carConnection ->
                DefaultCarConnectionController(carConnection, logger)
            }

            // One CdsManager is shared by the connection manager and the A4A app registry
            val cdsManager = CdsManager(logger)

            // The id argument joins the package name and the installation id with a dash, for
            // example "com.example.app-abc123".
            val instance = DeviceLinkConnectionManager(
                connectionManager.getCarConnection(),
                connectionManager,
                logger,
                DeviceLinkFactoryImpl(logger, Executors.newSingleThreadExecutor()),
                Executors.newSingleThreadScheduledExecutor(),
                ExponentialBackoffRetryPolicy(SystemTimeProvider(), 10000L, 900000L),
                rsuManager,
                "${applicationContext.packageName}-${InstallationProvider.Companion.createInstance().createInstallation().id(applicationContext)}",
                cdsManager,
                A4aAppRegistryImpl(logger, cdsManager),
                carConnectionController)

            // Published before the listener registrations below, because each of them calls
            // instance().
            instance(instance)

            CarConnectionService.initialize(applicationContext, logger, notificationSettingsProvider, configuration)

            // The service state holder is fetched only after CarConnectionService.initialize has
            // run on the line above.
            registerCarListener(applicationContext, logger, CarConnectionService.getServiceStateHolder())
            registerRsuListener(logger)
            registerDeviceLinkListener(logger)
            // Channel data is stored under the app's private files directory.
            ChannelDataSaver.initStoragePath(applicationContext.filesDir.absolutePath)
            BluetoothConnection.start(applicationContext)

            logger.debug("Car connection manager was setup for ${applicationContext.packageName} (${configuration.supportedBrand} with A4A: ${configuration.supportsA4A}${configuration.supportsMgu})")

            // Queued actions run last, in insertion order, while setup still holds the lock. If
            // one of them throws, the exception leaves setup and the clear below is skipped.
            pendingActions.forEach {
                it.run()
            }
            pendingActions.clear()
        }

        /**
         * Returns the constant VERSION string held in this companion.
         */
        fun version() = VERSION
    }

    /**
     * Interface members below are implemented by whatever instance setup or instance(newInstance)
     * publishes.
     */
    fun getRemoteUpgradeManager(): AppRegistry?

    fun getUpgradeState(): CdsDataSource

    /**
     * Nullable, so callers must handle a null result.
     */
    fun getVehicleInformation(): VehicleInformation?

    fun getConnectionStatus(): CarConnectionController?

    fun start()

    fun stop()

    fun removeUpgradeListener2(listener: A4aListener)

    fun getRsuConnectionState(): RsuRegistrationState

    fun registerRsuListener(rsuListener: RsuListener): Boolean

    fun addRsuConnectionListener(observer: RsuStateObserver)

    fun setCarConnectionListener(listener: ConnectionObserver)

    fun deregisterApp(app: RegisteredApp)

    fun addUpgradeListener(listener: A4aListener)

    fun setDeviceLinkListener(listener: AppConnectionListener)

    fun registerApp(app: RegisteredApp)

    fun releaseResources()

    @Throws(LogConfig.CannotWriteLogException::class)
    fun enableLogging(applicationContext: Context, enabled: Boolean)

    fun deleteClientCertificates()

    /**
     * Takes the token together with two byte arrays in the order shown.
     */
    fun setJwtToken(token: String, bytes: ByteArray, bytes1: ByteArray)

}
