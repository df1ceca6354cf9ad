package app.connection

import com.sysalio.connected.coex.discovery.BluetoothVehicleDevice
import java.util.UUID

/**
 * Represents the different stages exposed by the connection orchestration.
 */
sealed class ConnectionState {
    /** Initial state before any connection attempt has started. */
    // TODO needed if disconnect is considered an Idle state?
    object Idle : ConnectionState()

    /** Bluetooth discovery is active while searching for the head unit. */
    object Scanning : ConnectionState()

    /** An RFCOMM socket connection is being established. */
    object Connecting : ConnectionState()

    /** Handshake is in progress with the head unit. */
    object Handshaking : ConnectionState()

    /** The connection has been terminated*/
    object Disconnected : ConnectionState()

    /** HeadUnit has been detected and UUID is available*/
    data class OnHeadUnitId(val headUnitId: UUID) : ConnectionState()

    /** StartGreeting event has been received. */
    data class StartGreeting(val device: BluetoothVehicleDevice) : ConnectionState()

    /** Connection has been successfully finished. */
    object Finished : ConnectionState()

    /** A non-recoverable error occurred during the connection flow. */
    object Failed : ConnectionState()

    /**
     * Objects print their simple name, e.g. "Idle". Data class subclasses still generate their own
     * toString, e.g. "OnHeadUnitId(headUnitId=...)". The fallback covers classes without a simple
     * name.
     */
    override fun toString(): String = this::class.simpleName ?: super.toString()
}
