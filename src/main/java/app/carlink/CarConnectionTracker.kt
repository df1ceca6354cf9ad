/*
 * Translates callbacks from the SDK's car connection for the head unit into calls on a
 * ConnectionListener, and keeps the last known connection state and HMI type. start() registers
 * this tracker and a VinFetcher as connection listeners and subscribes this tracker to VIN results
 * before starting the connection, so no early callback is missed. Lifecycle callbacks go through
 * updateConnectionState, which notifies the observer only on a real change. Wi-Fi and token events
 * from onCarConnectionEvent are forwarded without touching the stored state. stop() reverses the
 * setup after halting the connection.
 */
package app.carlink

import com.sysalio.connected.sdk.connectivity.lifecycle.AppgatewayServiceConnectionListener
import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnection
import com.sysalio.connected.sdk.connectivity.lifecycle.event.CarConnectionEvent
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import app.talritia.HeadUnitType
import app.carconnection3.CarConnectionHandle
import app.carconnection3.ConnectionListener
import app.carconnection3.ConnectionState
import app.carconnection3.ConnectionStatus
import app.carconnection3.ConnectionType
import app.carconnection3.HmiType
import app.common.Logger2

internal class CarConnectionTracker(private val logger: Logger2, private val mguCarConnection: CarConnection, private val observer: ConnectionListener, private val vinFetcher: VinFetcher): CarConnectionHandle, AppgatewayServiceConnectionListener, VinListener {
    private val source = HeadUnitType.MGU

    /**
     * Volatile because SDK callbacks may write it on one thread while readers of the handle read
     * it on another; only this class can set it.
     */
    @Volatile
    override var connectionState = ConnectionState.UNKNOWN
        private set

    override val headUnit: HeadUnitType
        get() = source

    /**
     * Set to ID7_OR_8 just before a CONNECTED notification and reset to UNKNOWN only after a
     * DISCONNECTED notification, so the observer sees the HMI type of the session being reported.
     */
    override var hmiType = HmiType.UNKNOWN

    /**
     * The observer is called before the field is assigned, so during the callback connectionState
     * still holds the old value. A repeated state, such as a second CONNECTING, produces no
     * notification.
     */
    private fun updateConnectionState(state: ConnectionState) {
        if (connectionState != state) {
            observer.onHeadUnitStateChanged(headUnit, hmiType, state)
            connectionState = state
        }
    }

    override fun onVinReceived(vin: String) {
        observer.onVinReceived(vin)
    }

    /**
     * Only the five listed events are forwarded; any other event, including null, is logged and
     * dropped.
     */
    override fun onCarConnectionEvent(event: CarConnectionEvent?, parameters: Map<String?, Any?>?) {
        val message = "CarConnection: onCarConnectionEvent: event = " + event
        val message2 = ", params = "
        logger.debug(message + message2 + parameters)
        when (event) {
            CarConnectionEvent.WIFI_CONNECTED -> observer.onConnectionStateChanged(
                ConnectionType.WIFI, ConnectionStatus.CONNECTED
            )
            CarConnectionEvent.WIFI_DISCONNECTED -> observer.onConnectionStateChanged(
                ConnectionType.WIFI, ConnectionStatus.DISCONNECTED
            )

            // The extras for this event and JWT_TOKEN_REQUIRED are cast without null checks, so
            // each key must be present with the stated type. A null map is logged and the event is
            // skipped.
            CarConnectionEvent.WIFI_CONNECTING -> {
                if (parameters == null) {
                    logger.error2("CarConnectionEvent.WIFI_CONNECTING: parameters are null")
                    return
                }
                observer.onSsidReceived(parameters["EXTRA_SSID"] as String)
            }

            // A successful Bluetooth handshake is reported to the observer as removal of this head
            // unit.
            CarConnectionEvent.BT_HANDSHAKE_SUCCESS -> observer.onHeadUnitRemoved(headUnit)
            CarConnectionEvent.JWT_TOKEN_REQUIRED -> {
                if (parameters == null) {
                    logger.error2("CarConnectionEvent.JWT_TOKEN_REQUIRED: parameters are null")
                    return
                }
                val appInstallationId = parameters["EXTRA_APP_INSTALLATION_ID"] as String
                val mguSystemTime = parameters["EXTRA_MGU_SYSTEM_TIME"] as Long
                val mguId = parameters["EXTRA_MGU_ID"] as String
                val mguLifecycleId: String = parameters["EXTRA_MGU_LIFECYCLE_ID"] as String
                val jwtMustBeRefreshed = parameters["EXTRA_JWT_MUST_BE_REFRESHED"] as Boolean
                observer.onHeadUnitInfo(
                    mguId,
                    mguSystemTime,
                    mguLifecycleId,
                    appInstallationId,
                    jwtMustBeRefreshed
                )
            }

            else -> {}
        }
    }

    /**
     * A second onConnected without a disconnect in between is ignored, so hmiType is not rewritten
     * and no duplicate CONNECTED notification is sent.
     */
    override fun onConnected() {
        logger.debug("CarConnection: onConnected, lastState: $connectionState")
        if (connectionState == ConnectionState.CONNECTED) {
            logger.warn("CarConnection: ignoring onConnected without prior onDisconnected")
        } else {
            hmiType = HmiType.ID7_OR_8
            updateConnectionState(ConnectionState.CONNECTED)
        }
    }

    override fun onConnecting() {
        logger.debug("CarConnection: onConnecting, lastState: $connectionState")
        updateConnectionState(ConnectionState.CONNECTING)
    }

    /**
     * Errors go to the observer directly and leave connectionState unchanged.
     */
    override fun onConnectionError(error: CarConnectionError?) {
        logger.error("CarConnection: onConnectionError", error)
        observer.onError(error)
    }

    override fun onDisconnected() {
        logger.warn("CarConnection: onDisconnected, lastState: $connectionState")
        updateConnectionState(ConnectionState.DISCONNECTED)
        hmiType = HmiType.UNKNOWN
    }

    /**
     * Registering the listeners before start() means callbacks raised during start reach both this
     * tracker and the VinFetcher.
     */
    override fun start() {
        mguCarConnection.registerCarConnectionListener(this)
        mguCarConnection.registerCarConnectionListener(vinFetcher)
        vinFetcher.addListener(this)
        mguCarConnection.start()
    }

    /**
     * The connection is stopped before the listeners are removed, so callbacks fired while
     * stopping can still be delivered.
     */
    override fun stop() {
        mguCarConnection.stop()
        mguCarConnection.unregisterCarConnectionListener(vinFetcher)
        mguCarConnection.unregisterCarConnectionListener(this)
        vinFetcher.removeListener(this)
    }
}
