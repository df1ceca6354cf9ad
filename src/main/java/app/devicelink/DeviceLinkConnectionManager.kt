/*
 * Connects registered apps to the car head unit over a device link, one DeviceLinkHost per host
 * name, and routes adapter traffic back to those hosts. Apps enter through registerApp, which
 * creates the host and its AppConnectionState. When the MGU head unit reports CONNECTED,
 * connectAllApps fetches the DeviceLinkAdapter and asks connectHost to connect each host. A
 * successful connect records its adapter handle in handleToHost, and adapter callbacks use that
 * map to find their host. Failed connects go to scheduleRetry, which queues another connectAllApps
 * pass after a delay from the RetryPolicy. The maps are changed only inside tasks run on
 * deviceLinkExecutor, and the remaining methods pass lifecycle, logging, RSU, A4A and certificate
 * calls to the injected collaborators.
 */
package app.devicelink

import a4a.A4aListener
import a4a.A4aService
import a4a.CdsDataSource
import android.content.Context
import app.carconnection3.ConnectionManager2
import app.carconnection3.ConnectionObserver
import app.carconnection3.ConnectionState
import app.carconnection3.ConnectionStatus
import app.carconnection3.ConnectionType
import app.carconnection3.HmiType
import app.common.Logger2
import app.common.RetryPolicy
import app.velrario.AppRegistry
import app.velrario.DateManager
import app.velrario.XrayService
import app.velrario.SdlAppRegistry
import app.talritia.HeadUnitType
import car.connection.CarConnectionController
import com.sysalio.carconnection.a4a.CarConnectionApplication
import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.remoting.AdapterConnectionException
import com.sysalio.connected.sdk.remoting.devicelink.DeviceLinkAdapter
import com.sysalio.connected.sdk.remoting.devicelink.DeviceLinkServiceException
import com.sysalio.connected.sdk.remoting.devicelink.DevicelinkAdapterListener
import com.sysalio.connected.sdk.remoting.vehicleinfo.VehicleInfoAdapter
import com.sysalio.connected.sdk.remoting.vehicleinfo.VehicleInformation
import com.sysalio.connected.util.logging.LogConfig
import devicelink2.AppConnectionListener
import devicelink2.DeviceLink2
import devicelink2.DeviceLinkFactory
import devicelink2.DeviceLinkHost
import devicelink2.RegisteredApp
import java.util.UUID
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import rsu2.RsuListener
import rsu2.RsuManager
import rsu2.RsuRegistrationState
import rsu2.RsuStateObserver

class DeviceLinkConnectionManager(
        private val mguCarConnection: CarConnection?,
        private val connectionsManager: ConnectionManager2,
        private val logger: Logger2,
        private val connectionFactory: DeviceLinkFactory,
        private val deviceLinkExecutor: ScheduledExecutorService,
        private val retryStrategy: RetryPolicy,
        private val rsuConnectionManager: RsuManager?,
        private val ceId: String,
        private val cdsManager: CdsDataSource,
        private val a4aAppManager: A4aService,
        private val helloProtocolService: CarConnectionController?) : CarConnectionManager, ConnectionObserver {
    /**
     * Maps a host name to its host object. registerApp adds entries, and deregisterApp removes one
     * only when its host has no registered apps left.
     */
    private val appConnections = mutableMapOf<String, DeviceLinkHost>()
    /**
     * Per-host state, created alongside the appConnections entry. For a host with no entry, the ?.
     * updates in connectHost do nothing and scheduleRetry returns early.
     */
    private val appStates = mutableMapOf<String, AppConnectionState>()
    /**
     * Maps an adapter handle to a host name. It is filled only by a successful connect and is used
     * to route adapter callbacks and to refuse a second connection for the same host.
     */
    private val handleToHost = mutableMapOf<Int, String>()
    /**
     * Insertion-ordered set: listeners are notified in the order they were added, and adding the
     * same listener twice has no effect.
     */
    private val appObservers: MutableSet<AppConnectionListener> = LinkedHashSet()
    /**
     * Guards only the lazy creation in getRemoteUpgradeManager.
     */
    private val stateLock = Any()
    private val observerRegistry: XrayService = DateManager()
    @Volatile
    private var velraRioService: AppRegistry? = null

    /**
     * Holds the retry progress and the current connection state for one host.
     */
    private class AppConnectionState {
        var retryInfo: RetryPolicy.RetryState? = null
        var state
                : HostConnectionState = HostConnectionState.Disconnected
            set(value) {
                if (value == HostConnectionState.Connected || value == HostConnectionState.Disconnected) retryInfo = null
                field = value
            }
    }

    /**
     * ReachedMaximumRetries is sticky. connectHost accepts only Disconnected or
     * ScheduledForRetrying, so such a host is skipped until disconnectAllApps or disconnectHandle
     * resets it to Disconnected.
     */
    private enum class HostConnectionState {
        Disconnected,
        ScheduledForRetrying,
        Connecting,
        Connected,
        ReachedMaximumRetries
    }

    /**
     * Callbacks arrive on the adapter's thread. Any callback that touches state is handed to
     * deviceLinkExecutor, and the CallTrace id ties the incoming log line to the start and finish
     * lines.
     */
    private val adapterListener: DevicelinkAdapterListener = object : DevicelinkAdapterListener {

        override fun onDisconnect(handle: Int) {
            val threadLog = CallTrace()
            logger.debug("DLA Listener: onDisconnect(handle: $handle). ${threadLog.describeIncoming()}")

            // disconnectHandle also starts a full reconnect pass.
            deviceLinkExecutor.execute {
                logger.verbose("DLA Listener: ${threadLog.describeStart()}")

                disconnectHandle(handle)

                logger.verbose("DLA Listener: ${threadLog.describeFinish()}")
            }
        }

        override fun onDataAcknowledged(handle: Int) {
            logger.debug("DLA Listener: onDataAcknowledged, identifier: $handle")
        }

        override fun onReceiveData(handle: Int, key: String?, data: ByteArray) {
            val threadLog = CallTrace()
            logger.debug("DLA Listener: onReceiveData: handle=$handle, key=$key, data=${data.size}: ${data.toString(Charsets.UTF_8)}. ${threadLog.describeIncoming()}")

            // Data without a key is dropped before it is queued, so no host ever sees it.
            if (key == null) {
                logger.debug("Received data for an undefined key")
                return
            }

            deviceLinkExecutor.execute {
                logger.verbose("DLA Listener: ${threadLog.describeStart()}")

                // For an unknown handle, findAppConnection logs an error and the message is
                // dropped.
                findAppConnection(handle)?.onMessage(data, key)

                logger.verbose("DLA Listener: ${threadLog.describeFinish()}")
            }
        }
    }

    /**
     * Two-step lookup from handle to host name to host. Returns null when the handle is unknown,
     * which is logged, or when the host has since been removed from appConnections.
     */
    private fun findAppConnection(handle: Int): DeviceLinkHost? {
        val hostName = handleToHost[handle]
        if (hostName == null) {
            logger.error("There was no app for handle $handle")
            return null
        }
        return appConnections[hostName]
    }

    /**
     * Connects one host if its state allows it. A missing state (null) fails the check just like
     * Connecting or Connected does. For example, a host left Connecting by an earlier pass is
     * skipped with a warning.
     */
    private fun connectHost(hostConnectionManager: DeviceLinkHost, deviceLinkAdapter: DeviceLinkAdapter) {
        val hostName = hostConnectionManager.hostName
        val state = appStates[hostName]?.state
        if (state != HostConnectionState.Disconnected
                && state != HostConnectionState.ScheduledForRetrying
        ) {
            logger.warn("Connection request to $hostName in invalid state: $state")
            return
        }

        appStates[hostName]?.state = HostConnectionState.Connecting
        if (handleToHost.containsValue(hostName)) {
            logger.error("App $hostName already connected to device link")
            return
        }
        // The car link may have dropped after this pass was queued. In that case the host goes
        // back to Disconnected without a retry, and the next CONNECTED event tries again.
        if (connectionsManager.getConnectionState() == ConnectionState.DISCONNECTED) {
            logger.warn("Cancelling connection to OAP app $hostName: not connected to the car anymore")
            appStates[hostName]?.state = HostConnectionState.Disconnected
            return
        }
        // A DeviceLinkServiceException and a null handle both lead to scheduleRetry. Any other
        // exception escapes this executor task.
        val handle = try {
            deviceLinkAdapter.connect(hostName, ceId)
        } catch (e: DeviceLinkServiceException) {
            logger.warn("New device link failed connecting to host ${hostName}: ${e.reason}")
            scheduleRetry(hostName)
            return
        }

        if (handle == null) {
            logger.error("Connection to device link for host $hostName failed: no handle", null)
            scheduleRetry(hostName)
            return
        }

        logger.debug("Connected to host $hostName with handle $handle")

        // Both maps are filled before the host is marked Connected and notified, so adapter
        // callbacks for this handle can already be routed.
        handleToHost[handle] = hostName
        appConnections[hostName] = hostConnectionManager

        appStates[hostName]?.state = HostConnectionState.Connected

        hostConnectionManager.onDeviceLinkConnected(DeviceLink2(deviceLinkAdapter, handle, hostName, logger, deviceLinkExecutor))
    }

    /**
     * Calls onDisconnected on every host, marks it Disconnected (which clears its retry info) and
     * forgets all handles. Registrations stay, so the next CONNECTED reconnects every host.
     */
    private fun disconnectAllApps() {
        appConnections.values.forEach {
            it.onDisconnected()
            appStates[it.hostName]?.state = HostConnectionState.Disconnected
        }
        handleToHost.clear()
    }

    /**
     * Fans one host event out to every listener added through setDeviceLinkListener.
     */
    private fun notifyAppObservers(app: RegisteredApp, isConnected: Boolean) {
        logger.debug("DL app ${app.connectionInfo.appName} is connected: $isConnected")
        for (observer in appObservers) {
            if (isConnected) {
                observer.onAppConnected(app)
            } else {
                observer.onAppDisconnected(app)
            }
        }
    }

    /**
     * For a known handle, the host is told, its mapping is removed and its state becomes
     * Disconnected. For an unknown handle, only the mapping is removed. Either way connectAllApps
     * runs next, so a dropped host reconnects at once while the car link is still up.
     */
    private fun disconnectHandle(handle: Int) {
        findAppConnection(handle)?.let {
            it.onDisconnected()
            handleToHost.remove(handle)
            appStates[it.hostName]?.state = HostConnectionState.Disconnected
        } ?: run {
            logger.error("Missing connection manager for DL handle $handle")
            handleToHost.remove(handle)
        }

        connectAllApps()
    }

    /**
     * Each pass fetches the adapter again, sets its exception listener, subscribes adapterListener
     * and then offers every host to connectHost. Hosts that are Connected or Connecting are
     * filtered out there.
     */
    private fun connectAllApps() {
        if (mguCarConnection == null) {
            logger.error("DeviceLinkAdapter could not be constructed because mguCarConnection == null")
            return
        }

        // If getAdapter throws, the whole pass is abandoned and no retry is scheduled.
        val adapter: DeviceLinkAdapter = try {
            mguCarConnection.getAdapter(DeviceLinkAdapter::class.java)
        } catch (e: Exception) {
            logger.error("DeviceLinkAdapter could not be constructed", e)
            return
        }

        adapter.setExceptionListener {
            logger.error("DeviceLinkAdapter exception", it)
        }
        adapter.subscribeListener(adapterListener)

        appConnections.values.forEach { connectHost(it, adapter) }
    }

    /**
     * Advances the host's retry state through retryStrategy; a null delay means the retries are
     * exhausted. Example: a delay of 5500 ms is logged as 5 seconds because of integer division,
     * but the task is still scheduled after 5500 ms. The scheduled task reruns connectAllApps for
     * every host, not just this one.
     */
    private fun scheduleRetry(hostName: String) {
        // A host deregistered in the meantime gets no retry.
        val appState = appStates[hostName] ?: return

        val nextRetry = retryStrategy.nextState(appState.retryInfo)

        appState.retryInfo = nextRetry

        val waitMillis = nextRetry.nextRetryDelayInMillis ?: run {
            logger.warn("App $hostName failed retrying terminally after ${nextRetry.retryCount} retries")
            appState.state = HostConnectionState.ReachedMaximumRetries
            return
        }

        appState.state = HostConnectionState.ScheduledForRetrying

        val waitSeconds = waitMillis / 1000

        logger.debug("Scheduling retry #${nextRetry.retryCount + 1} to $hostName in $waitSeconds seconds")

        deviceLinkExecutor.schedule({ connectAllApps() }, waitMillis, TimeUnit.MILLISECONDS)
    }

    fun removeObserver(observer: ConnectionObserver) {
        connectionsManager.removeObserver(observer)
    }

    /**
     * Enabling initializes LogConfig with Etch logging on and tree planting off. Disabling only
     * deactivates Etch logging, and enabling may throw CannotWriteLogException.
     */
    @Throws(LogConfig.CannotWriteLogException::class)
    override fun enableLogging(applicationContext: Context, enable: Boolean) {

        logger.debug("Setting etchLogsEnabled to: $enable ..")

        if (enable) {
            LogConfig.init(applicationContext,
                    LogConfig.Builder()
                            .setShouldPlantTrees(false)
                            .setShouldLogEtch(enable)
                            .build())
        } else {
            LogConfig.deactivateEtchLogging()
        }
    }

    /**
     * Reverses start: stops the connections, unregisters this observer, stops A4A and unregisters
     * the RSU manager as an observer. The host maps are left as they are.
     */
    override fun stop() {

        connectionsManager.stopConnections()
        removeObserver(this)
        a4aAppManager.stop()
        rsuConnectionManager?.let(::removeObserver)

    }

    /**
     * This observer is added before startConnections, so it is already registered when the
     * connections start.
     */
    override fun start() {

        connectionsManager.addObserver(this)
        connectionsManager.startConnections()
        a4aAppManager.start()
        rsuConnectionManager?.let(::setCarConnectionListener)

    }

    /**
     * The listener is added on the executor, so notifications from tasks queued before this call
     * do not reach it.
     */
    override fun setDeviceLinkListener(deviceLinkAppListener: AppConnectionListener) {
        val threadLog = CallTrace()
        logger.verbose("addDeviceLinkAppObserver($deviceLinkAppListener). ${threadLog.describeIncoming()}")

        deviceLinkExecutor.execute {
            logger.verbose("addDeviceLinkAppObserver(). ${threadLog.describeStart()}")
            appObservers.add(deviceLinkAppListener)
            logger.verbose("addDeviceLinkAppObserver(). ${threadLog.describeFinish()}")
        }
    }

    override fun releaseResources() {

        // Cleaning up the resources
        // Deregister from RSU
        rsuConnectionManager?.deregister()

    }

    /**
     * When the host's last app is removed, the host is disconnected and its entries in all three
     * maps are dropped. A later registerApp for the same host name then builds a new host with
     * fresh state. Apps for an unknown host are ignored.
     */
    override fun deregisterApp(app: RegisteredApp) {

        val threadLog = CallTrace()

        logger.verbose("deregister(${app.connectionInfo.appName}). ${threadLog.describeIncoming()}")

        deviceLinkExecutor.execute {
            logger.verbose("deregister(). ${threadLog.describeStart()}")

            val hostName = app.hostName
            appConnections[hostName]?.let { connectionManager ->
                connectionManager.unregisterApp(app)

                if (!connectionManager.hasRegisteredApps()) {
                    connectionManager.disconnect()
                    appConnections.remove(hostName)
                    appStates.remove(hostName)
                    // filterValues builds a separate map first, so the removals never change the
                    // map being iterated.
                    handleToHost.filterValues { hostName == it }.map { it.key }.forEach(handleToHost::remove)
                }
            }

            logger.verbose("deregister(). ${threadLog.describeFinish()}")
        }
    }

    override fun setCarConnectionListener(observer: ConnectionObserver) {
        connectionsManager.addObserver(observer)
    }

    /**
     * getOrPut creates the host and its state only for the first app of a host name. If the car is
     * already CONNECTED, a connect pass runs before the app is handed to its host.
     */
    override fun registerApp(app: RegisteredApp) {
        val threadLog = CallTrace()

        logger.debug("register(${app.connectionInfo.appName}). ${threadLog.describeIncoming()}")

        deviceLinkExecutor.execute {
            logger.verbose("register(). ${threadLog.describeStart()}")

            val hostName = app.hostName
            val connectionManager = appConnections.getOrPut(hostName) {
                logger.debug("Registering app creates a new connection manager for host $hostName")
                appStates[hostName] = AppConnectionState()
                // Events from the host go to deviceLinkAppObserver, which relays them to
                // appObservers.
                connectionFactory.createHost(hostName).apply {
                    setListener(deviceLinkAppObserver)
                }
            }

            if (connectionsManager.getConnectionState() == ConnectionState.CONNECTED) {
                logger.debug("Registering app ${app.connectionInfo.appName} while already connected to MGU")
                connectAllApps()
            }
            connectionManager.registerApp(app)

            logger.verbose("register(). ${threadLog.describeFinish()}")
        }
    }

    /**
     * The empty callbacks here and below ignore those car-connection events;
     * onHeadUnitStateChanged is the only one that acts.
     */
    override fun onConnectionLost() {
    }

    override fun onError(error: CarConnectionError?) {
    }

    /**
     * Returns null when there is no MGU connection, when the adapter yields null, or when the
     * adapter reports the link is down. Other exceptions propagate to the caller.
     */
    override fun getVehicleInformation(): VehicleInformation? {
        return try {
            mguCarConnection?.getAdapter(VehicleInfoAdapter::class.java)?.vehicleInformation
        } catch (e: AdapterConnectionException) {
            logger.error("Tried to get the VehicleInfoAdapter adapter while the connection was down", e)
            null
        }
    }

    /**
     * Returns false when there is no RSU manager.
     */
    override fun registerRsuListener(rsuListener: RsuListener): Boolean {
        return rsuConnectionManager?.register(rsuListener) ?: false
    }

    override fun onVinReceived(vin: String) {
    }

    override fun onHeadUnitInfo(headUnitId: String, bapHash: Long, lifeCycleId: String, installationId: String, preferAdb: Boolean) {
    }

    override fun onHeadUnitRemoved(headUnit: HeadUnitType) {
    }

    /**
     * Only MGU state drives the device links. CONNECTED runs connectAllApps, DISCONNECTED runs
     * disconnectAllApps, and any other state is only logged. An A4A disconnect stops A4A directly
     * on the calling thread, and other head units are ignored.
     */
    override fun onHeadUnitStateChanged(headUnit: HeadUnitType, hmiType: HmiType, state: ConnectionState) {
        if (headUnit == HeadUnitType.MGU) {
            val threadLog = CallTrace()
            logger.verbose("connectionChanged($headUnit, $hmiType, $state). ${threadLog.describeIncoming()}")

            deviceLinkExecutor.execute {
                logger.verbose("connectionChanged(). ${threadLog.describeStart()}")
                when (state) {
                    ConnectionState.CONNECTED -> connectAllApps()
                    ConnectionState.DISCONNECTED -> disconnectAllApps()
                    else -> logger.debug("Not updating Device Link connection because state changed to $state")
                }

                logger.verbose("connectionChanged(). ${threadLog.describeFinish()}")
            }
        } else if (headUnit == HeadUnitType.A4A && state == ConnectionState.DISCONNECTED) {
            CarConnectionApplication.stopA4a()
        }
    }

    override fun onSsidReceived(ssid: String) {
    }

    override fun onConnectionStateChanged(type: ConnectionType, state: ConnectionStatus) {
    }

    override fun addUpgradeListener(a4aApp: A4aListener) {
        a4aAppManager.addListener(a4aApp)
    }

    /**
     * Without an MGU connection, the request is only logged as an error.
     */
    override fun deleteClientCertificates() {
        mguCarConnection?.deleteClientCertificates()
                ?: logger.error("It is not possible to delete the client certificates if the App does not" +
                        "support MGU", null)
    }

    override fun removeUpgradeListener2(a4aApp: A4aListener) {
        a4aAppManager.removeListener(a4aApp)
    }

    override fun setJwtToken(jwtToken: String, appIcon: ByteArray, certChain: ByteArray) {
        mguCarConnection?.setJwtToken(jwtToken, appIcon, certChain)
                ?: logger.error("It is not possible to set the JWT token if the APP does not support MGU", null)
    }

    override fun getUpgradeState(): CdsDataSource {
        return cdsManager
    }

    override fun addRsuConnectionListener(changedObserver: RsuStateObserver) {
        rsuConnectionManager?.addObserver(changedObserver)
    }

    override fun getRsuConnectionState(): RsuRegistrationState {
        // Reports UNREGISTERED when there is no RSU manager.
        return rsuConnectionManager?.state ?: RsuRegistrationState.UNREGISTERED
    }

    /**
     * Under stateLock, creates at most one SdlAppRegistry and registers it as a car-connection
     * observer only at creation. Later calls return the same instance, and null is returned with a
     * warning when there is no MGU connection.
     */
    override fun getRemoteUpgradeManager(): AppRegistry? {
        synchronized(this.stateLock) {
            if (mguCarConnection != null) {
                var velraRioService: AppRegistry? = this.velraRioService
                if (velraRioService == null) {
                    velraRioService = SdlAppRegistry(mguCarConnection, this.observerRegistry, this.logger)
                    this.velraRioService = velraRioService
                    setCarConnectionListener(velraRioService as ConnectionObserver)
                }
                return velraRioService
            }
            logger.warn("Smart device link service is available only for MGU HUs")
            return null
        }
    }

    override fun getConnectionStatus(): CarConnectionController? {
        return helloProtocolService
    }

    /**
     * Relays host app events to notifyAppObservers.
     */
    private val deviceLinkAppObserver: AppConnectionListener = object : AppConnectionListener {
        override fun onAppDisconnected(deviceLinkApp: RegisteredApp) {
            notifyAppObservers(deviceLinkApp, false)
        }

        override fun onAppConnected(deviceLinkApp: RegisteredApp) {
            notifyAppObservers(deviceLinkApp, true)
        }
    }
    /**
     * Gives each call a random UUID so its incoming, start and finish log lines can be matched
     * across threads.
     */
    private class CallTrace {
        private val callId = UUID.randomUUID()

        fun describeStart() = "Started to execute call $callId on the Executor thread."
        fun describeFinish() = "Finished to execute call $callId on the Executor thread."
        fun describeIncoming() = "Received call $callId on incoming thread."
    }
}
