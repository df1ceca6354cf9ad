/*
 * Keeps one WirelessCapability per registered app, keyed by service name, and hands each one the
 * VelraRioAdapter while the MGU head unit is connected. As a ConnectionObserver it tracks only
 * whether the MGU is connected. On each change, every capability either gets a freshly fetched
 * adapter or has its adapter detached. Registration builds the capability through the factory with
 * whatever adapter is available at that moment, which may be null. The map is guarded by its own
 * monitor, while register, unregister and state changes also hold the registry's lock.
 */
package app.velrario

import app.carconnection3.ConnectionObserver
import app.carconnection3.ConnectionState
import app.carconnection3.ConnectionStatus
import app.carconnection3.ConnectionType
import app.carconnection3.HmiType
import app.common.Logger2
import app.talritia.HeadUnitType
import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.remoting.velrario.VelraRioAdapter
import kotlin.jvm.Synchronized

/**
 * Manages registered [SdlApp] instances and informs those about the connection state of
 * links that they can use to send data to the head unit.
 *
 * **NB** should be fully thread-safe during registration and link handling
 *
 * @param carConnection The [CarConnection] to get the [VelraRioAdapter] from.
 * @param velraRioManagerFactory Creates the [WirelessCapability] that serves a registered [SdlApp]
 */
internal class SdlAppRegistry(
    private val carConnection: CarConnection,
    private val velraRioManagerFactory: XrayService,
    private val logger: Logger2,
) : ConnectionObserver, AppRegistry {

    /**
     * Maps service name to capability. Touch it only inside synchronized(appsByName), because
     * isRegistered runs without the instance lock.
     */
    private val appsByName = mutableMapOf<String, WirelessCapability>()
    /**
     * Last known MGU connection state; only onHeadUnitStateChanged writes it.
     */
    private var mguConnected = false

    /**
     * Any failure from getAdapter, such as no connection yet, is reported as null.
     */
    private fun fetchAdapter(): VelraRioAdapter? =
        try {
            carConnection.getAdapter(VelraRioAdapter::class.java)
        } catch (e: Exception) {
            logger.debug("No car connection established to the HU. VelraRioAdapter not ready")
            null
        }

    private fun updateAdapters() {
        synchronized(appsByName) {
            if (!mguConnected) {
                appsByName.forEach { entry -> entry.value.detachAdapter() }
            } else {
                // If the adapter cannot be fetched, the apps keep their current adapter state.
                fetchAdapter()?.let { adapter ->
                    appsByName.forEach { entry -> entry.value.attachAdapter(adapter) }
                }
            }
        }
    }

    @Synchronized
    @Throws(SdlException::class)
    override fun register(app: SdlApp) {
        logger.debug("registerApp with name ${app.serviceName}")
        // Fetched before the map lock is taken; it may be null, and the factory receives it as it
        // is.
        val adapter = fetchAdapter()
        synchronized(appsByName) {
            if (appsByName.containsKey(app.serviceName)) {
                throw SdlException(
                    "App ${app.serviceName} was already registered",
                    SdlErrorReason.APP_ALREADY_REGISTERED,
                )
            }

            val manager = velraRioManagerFactory.createManager(app, logger, adapter)
            appsByName[app.serviceName] = manager
        }
    }

    @Synchronized
    @Throws(SdlException::class)
    override fun unregister(app: SdlApp): Boolean {
        logger.debug("unregisterApp with name ${app.serviceName}")
        var couldBeUnregistered = false
        synchronized(appsByName) {
            appsByName[app.serviceName]?.let {
                it.removeApp(app)
                couldBeUnregistered = true
            }
            // Removal goes by service name, and the result reports whether a capability existed
            // under that name.
            appsByName.remove(app.serviceName)
        }
        return couldBeUnregistered
    }

    override fun isRegistered(app: SdlApp): Boolean {
        var isRegistered = false
        synchronized(appsByName) {
            isRegistered = appsByName.containsKey(app.serviceName)
        }
        return isRegistered
    }

    @Synchronized
    override fun onHeadUnitStateChanged(headUnit: HeadUnitType, hmiType: HmiType, state: ConnectionState) {
        if (headUnit == HeadUnitType.MGU) {
            val wasConnected = mguConnected
            // Only CONNECTED counts as connected; any other state marks the MGU as gone. Adapters
            // change only on a transition, so repeated CONNECTED events do nothing.
            mguConnected = state == ConnectionState.CONNECTED
            if (mguConnected != wasConnected) {
                updateAdapters()
            }
        }
    }

    override fun onVinReceived(vin: String) {}

    override fun onSsidReceived(ssid: String) {}

    override fun onHeadUnitRemoved(headUnit: HeadUnitType) {}

    override fun onHeadUnitInfo(
        headUnitId: String,
        timestamp: Long,
        lifeCycleId: String,
        installationId: String,
        enabled: Boolean,
    ) {
    }

    override fun onConnectionStateChanged(type: ConnectionType, state: ConnectionStatus) {}

    override fun onConnectionLost() {}

    override fun onError(error: CarConnectionError?) {}
}
