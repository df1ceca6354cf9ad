/*
 * Models the L2CAP connection lifecycle as a closed set of states. Each state carries what exists
 * at that stage: the Bluetooth device, then the socket and TcpToBleBridge while connecting, with
 * host and port added once the bridge is created. The accessor methods read these shared fields
 * without callers matching on the subtype. Because the class is sealed, each when below is
 * exhaustive, so adding a state means updating every accessor.
 */
package app.bluetooth.l2cap

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import tcp.ble.bridge.TcpToBleBridge
import timber.log.Timber
import java.util.UUID

sealed class L2CapConnectionState {

    /**
     * Only this state allows a null device; every other state requires one.
     */
    data class Disconnected(val error: Throwable?, val device: BluetoothDevice?) : L2CapConnectionState()

    data class ConnectingL2Cap(
        val device: BluetoothDevice,
        val socket: BluetoothSocket,
        val server: TcpToBleBridge,
        val headUnitId: UUID?,
    ) : L2CapConnectionState()

    /**
     * Keeps the device, socket, server and headUnitId from ConnectingL2Cap and adds host and port.
     */
    data class L2CapBridgeCreated(
        val device: BluetoothDevice,
        val socket: BluetoothSocket,
        val server: TcpToBleBridge,
        val host: String,
        val port: Int,
        val headUnitId: UUID?,
    ) : L2CapConnectionState()

    data class ConnectionFailed(
        val error: Throwable?,
        val device: BluetoothDevice,
    ) : L2CapConnectionState()

    data class L2CapBridgeCreationFailed(
        val error: Throwable?,
        val device: BluetoothDevice,
    ) : L2CapConnectionState()

    /**
     * Returns null only for a Disconnected state built with a null device.
     */
    fun currentDevice(): BluetoothDevice? {
        return when (this) {
            is Disconnected -> device
            is L2CapBridgeCreationFailed -> device
            is ConnectionFailed -> device
            is ConnectingL2Cap -> device
            is L2CapBridgeCreated -> device
        }
    }

    /**
     * Disconnected and both failure states hold no socket, so this logs and returns null; callers
     * must handle null.
     */
    fun currentSocket(): BluetoothSocket? {
        return when (this) {
            is Disconnected,
            is L2CapBridgeCreationFailed,
            is ConnectionFailed -> {
                Timber.d("EVO: The current state is $this. Cannot get btSocket")
                null
            }
            is ConnectingL2Cap -> socket
            is L2CapBridgeCreated -> socket
        }
    }

    /**
     * As with currentSocket, only the connecting and bridge-created states hold a server; all
     * other states log and return null.
     */
    fun currentServer(): TcpToBleBridge? {
        return when (this) {
            is Disconnected,
            is L2CapBridgeCreationFailed,
            is ConnectionFailed -> {
                Timber.d("EVO: The current state is $this. Cannot get server")
                null
            }
            is ConnectingL2Cap -> server
            is L2CapBridgeCreated -> server
        }
    }
}
