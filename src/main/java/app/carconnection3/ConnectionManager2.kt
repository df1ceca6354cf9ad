/*
 * Combines the car connection backends, an MGU CarConnectionTracker and an A4aConnection, each
 * enabled by configuration, and fans their callbacks out to registered observers. The
 * CarConnection is built at construction, but the handles are built only on the first
 * startConnections call. Each handle reports back through the ConnectionListener methods, which
 * relay to every observer while holding a lock on the observer set. Bluetooth changes arrive
 * through a BluetoothConnection observer registered on that first start. The latest status of each
 * transport is kept so that new observers get a replay of the current state.
 */
package app.carconnection3

import android.content.Context
import a4a.A4aConnection
import app.ixvavia.ArAdapterProvider
import app.carlink.CarConnectionTracker
import app.carlink.VinFetcher
import app.common.AssetReader
import app.common.BroadcastExecutors
import app.common.Logger2
import app.talritia.CarConnectionConfiguration
import app.talritia.HeadUnitType
import app.talritia.MGUMockHeadUnitConfiguration
import app.talritia.VmDebugConfig
import bluetooth2.BluetoothConnection
import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnectionBuilder
import com.sysalio.connected.sdk.connectivity.lifecycle.ServiceConnectionType
import com.sysalio.connected.sdk.connectivity.lifecycle.TargetType
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.connected.sdk.remoting.AdapterConnectionException
import com.sysalio.connected.sdk.remoting.ArAdapter
import timber.log.Timber

class ConnectionManager2(
    private val configuration: CarConnectionConfiguration,
    private val logger: Logger2,
    private val context: Context
) : ConnectionListener {
    private val connections = ArrayList<CarConnectionHandle>()
    /**
     * A LinkedHashSet ignores a repeat add and notifies in registration order. Every access locks
     * on this set, and callbacks run inside that lock. An observer must not add or remove
     * observers from within a callback, because changing a LinkedHashSet during iteration throws
     * ConcurrentModificationException.
     */
    private val observers: MutableCollection<ConnectionObserver> = LinkedHashSet()
    /**
     * Properties initialise in declaration order, so this must stay above arManager, which
     * captures it. It is null when MGU is unsupported or has no mguConfiguration.
     */
    private val carConnection = createCarConnection()
    /**
     * Latest status of each transport, seeded DISCONNECTED and replayed WIFI first, then
     * BLUETOOTH.
     */
    private val connectionStates = mutableMapOf(
        ConnectionType.WIFI to ConnectionStatus.DISCONNECTED,
        ConnectionType.BLUETOOTH to ConnectionStatus.DISCONNECTED
    )

    private var arManager: VinFetcher = VinFetcher(
        AdapterProvider(carConnection), logger
    )

    /**
     * Looks the AR adapter up again on every read and gives null when there is no CarConnection or
     * when the lookup throws AdapterConnectionException.
     */
    private class AdapterProvider(private val connection: CarConnection?):
        ArAdapterProvider {
        override val arAdapter: ArAdapter?
            get() {
                try {
                    return connection?.getAdapter(ArAdapter::class.java)
                } catch (e: AdapterConnectionException) {
                    Timber.i(e, "Could not get AR Adapter")
                    return null
                }
            }
    }

    private val bluetoothListener: BluetoothConnection.ConnectionObserver =
        object : BluetoothConnection.ConnectionObserver {
            override fun onConnectionStateChanged(isConnected: Boolean, reason: String) {
                this@ConnectionManager2.onConnectionStateChanged(
                    ConnectionType.BLUETOOTH,
                    ConnectionStatus.CONNECTED
                )
                // A false isConnected also sends onConnectionLost to every observer, after the
                // transport update.
                if(!isConnected) {
                    notifyObserversConnectionLost()
                }
            }

            override fun onDisconnected(reason: String) {
                this@ConnectionManager2.onConnectionStateChanged(
                    ConnectionType.BLUETOOTH,
                    ConnectionStatus.DISCONNECTED
                )
            }
        }

    private var started: Boolean = false

    /**
     * Adds a handle for each supported backend whose setup data exists and returns one message for
     * each supported backend that could not be built. For example, with MGU supported but no
     * mguConfiguration, carConnection is null, so only the A4A handle is added and one
     * MGUConnection message is returned.
     */
    private fun createConnections(): Array<String> {
        var result = arrayOf<String>()
        if (configuration.supportsMgu) {
            if(carConnection != null) {
                connections.add(CarConnectionTracker(logger, carConnection, this, arManager))
            } else {
                result += "MGUConnection: Could not create CarConnection in the MGU framework"
            }
        }

        if (configuration.supportsA4A) {
            if (configuration.a4AConfiguration != null) {
                connections.add(
                    A4aConnection(
                        context, logger, configuration.a4AConfiguration,
                        configuration.supportedBrand, this,
                        BroadcastExecutors.broadcastSingleThreadExecutor
                    )
                )
            } else {
                result += "A4AConnection: Could not create connection to A4A since A4AConfiguration is null"
            }
        }

        return result
    }

    /**
     * Unless MGU is supported and configured, this returns null before reading the certificate
     * asset. The defaults are MultiServiceConnections with the configured brand and JWT setting.
     */
    private fun createCarConnection(): CarConnection? {
        if (!configuration.supportsMgu) {
            return null
        }

        val mguConfig = configuration.mguConfiguration
        if (mguConfig == null) {
            return null
        }

        val clientCertBytes =
            AssetReader.readAssetBytes(context, mguConfig.certificateAssetFile)

        val debugConfigOrNull = mguConfig.virtualHeadUnitConfig
        val carConnectionBuilder: CarConnectionBuilder = CarConnectionFactory.createBuilder(
            context,
            clientCertBytes,
            mguConfig.certificateName
        )
            .setCarBrand(configuration.supportedBrand.name).setEnforceJWT(mguConfig.enforceJwt)
            .setServiceConnectionType(ServiceConnectionType.MultiServiceConnections)

        if(debugConfigOrNull != null) {
            // A mock head unit changes the connection type to AppGateway, while a VM target keeps
            // MultiServiceConnections. Any other debug type is only logged, and the connection is
            // built without a service IP or target type.
            if(debugConfigOrNull is MGUMockHeadUnitConfiguration) {
                carConnectionBuilder.setServiceIp(debugConfigOrNull.ipAddress)
                    .setTargetType(TargetType.Mock)
                    .setServiceConnectionType(ServiceConnectionType.AppGateway)
            } else if(debugConfigOrNull is VmDebugConfig) {
                carConnectionBuilder.setServiceIp(debugConfigOrNull.ipAddress)
                    .setTargetType(TargetType.VM)
            } else {
                logger.error2("Debug config non-null but does not have the expected type: $debugConfigOrNull")
            }
        }

        return carConnectionBuilder.build()
    }

    private fun notifyObserversConnectionLost() {
        synchronized(
            observers
        ) {
            for (observer in observers) {
                observer.onConnectionLost()
            }
        }
    }

    override fun onVinReceived(vin: String) {
        synchronized(
            observers
        ) {
            for (observer in observers) {
                observer.onVinReceived(vin)
            }
        }
    }

    override fun onSsidReceived(ssid: String) {
        synchronized(
            observers
        ) {
            for (observer in observers) {
                observer.onSsidReceived(ssid)
            }
        }
    }

    override fun onHeadUnitInfo(
        headUnitId: String,
        id_output: Long,
        lifeCycleId: String,
        installationId: String,
        usesGPSData: Boolean
    ) {
        synchronized(
            observers
        ) {
            for (observer in observers) {
                observer.onHeadUnitInfo(headUnitId, id_output, lifeCycleId, installationId, usesGPSData)
            }
        }
    }

    /**
     * Replays the current state inside the same lock, so no update can slip in between
     * registration and replay: first both transport statuses, then one head unit state for each
     * handle. Before any handle exists, each supported head unit is reported as UNKNOWN with
     * HmiType UNKNOWN.
     */
    fun addObserver(observer: ConnectionObserver) {
        synchronized(
            observers
        ) {
            observers.add(observer)
            for ((key, value) in connectionStates) {
                observer.onConnectionStateChanged(key, value)
            }

            if (connections.isNotEmpty()) {
                for (connection in connections) {
                    observer.onHeadUnitStateChanged(
                        connection.headUnit,
                        connection.hmiType,
                        connection.connectionState
                    )
                }
            } else {
                for (headUnit in configuration.supportedHeadUnits) {
                    observer.onHeadUnitStateChanged(
                        headUnit,
                        HmiType.UNKNOWN,
                        ConnectionState.UNKNOWN
                    )
                }
            }
        }
    }

    fun getCarConnection(): CarConnection? {
        return carConnection
    }

    override fun onError(connectionError: CarConnectionError?) {
        synchronized(
            observers
        ) {
            for (observer in observers) {
                observer.onError(connectionError)
            }
        }
    }

    override fun onHeadUnitStateChanged(
        headUnit: HeadUnitType,
        hmiType: HmiType,
        state: ConnectionState
    ) {
        synchronized(
            observers
        ) {
            for (observer in observers) {
                observer.onHeadUnitStateChanged(headUnit, hmiType, state)
            }
        }
    }

    /**
     * Gives the state of the first handle whose head unit is MGU, or UNKNOWN before the first
     * start or when no MGU handle was built.
     */
    fun getConnectionState(): ConnectionState {
        return connections.find( { it.headUnit == HeadUnitType.MGU })?.connectionState
            ?: ConnectionState.UNKNOWN
    }

    override fun onConnectionStateChanged(
        type: ConnectionType,
        state: ConnectionStatus
    ) {
        synchronized(
            observers
        ) {
            // Written inside the lock, so an observer being added at the same moment gets either
            // the old value followed by this broadcast or the new value in its replay.
            connectionStates[type] = state
            for (observer in observers) {
                observer.onConnectionStateChanged(type, state)
            }
        }
    }

    override fun onHeadUnitRemoved(headUnit: HeadUnitType) {
        synchronized(
            observers
        ) {
            for (observer in observers) {
                observer.onHeadUnitRemoved(headUnit)
            }
        }
    }

    fun removeObserver(observer: ConnectionObserver) {
        synchronized(
            observers
        ) { observers.remove(observer) }
    }

    /**
     * Only the first call registers the Bluetooth observer and builds the handles, while every
     * call starts all existing handles. The handles that could be built are started before the
     * collected messages are thrown, joined with ", ". Later calls never throw, because error
     * stays empty.
     */
    fun startConnections() {
        var error = arrayOf<String>()

        if(!started) {
            BluetoothConnection.addObserver(bluetoothListener)

            // Intentional lazy creation
            error = createConnections()
            started = true
        }

        for(connection in connections) {
            connection.start()
        }

        if (error.isNotEmpty()) {
            throw ConnectionException(error.joinToString())
        }
    }

    /**
     * Leaves started set and the Bluetooth observer registered, so a later startConnections
     * restarts these same handles.
     */
    fun stopConnections() {
        for (connection in connections) {
            connection.stop()
        }
    }
}
