/*
 * Exposes a Bluetooth socket as a local TCP server. start() opens a server socket, connects the
 * Bluetooth socket and launches a coroutine that accepts one TCP client. That coroutine then
 * copies bytes both ways until either stream ends. When one direction finishes, it closes the
 * opposite socket so the other copy stops blocking. The started flag is changed only under the
 * object's lock, and stop() cancels the scope before closing both sockets.
 */
package tcp.ble.bridge

import android.bluetooth.BluetoothSocket
import android.os.Build
import androidx.annotation.RequiresApi
import app.socket.ServerSocketFactory
import app.socket.SocketConfig
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import kotlin.io.copyTo
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import timber.log.Timber

@RequiresApi(Build.VERSION_CODES.Q)
class TcpToBleBridge(
    private val bluetoothSocket: BluetoothSocket,
    private val coroutineScope: CoroutineScope,
    private val serverSocketFactory: ServerSocketFactory =
        ServerSocketFactory(SocketConfig(Companion.AUTO_ASSIGN_PORT)),
) {

    @Volatile
    private var started: Boolean = false

    /**
     * Kept so stop() can close the listener, which makes a pending accept() throw.
     */
    @Volatile
    private var serverSocket: ServerSocket? = null

    /**
     * Blocks until a client connects; an IOException, such as from stop() closing the socket, is
     * logged and rethrown, ending the bridge coroutine.
     */
    private fun acceptClient(socket: ServerSocket): Socket {
        try {
            val clientSocket = socket.accept()
            Timber.d(
                "EVO: accepted connection on $socket: $clientSocket"
            )
            return clientSocket
        } catch (e: IOException) {
            Timber.d(
                "EVO: could not accept incoming connection on $socket: $e"
            )
            throw e
        }
    }

    private fun launchBridge(
        serverSocket: ServerSocket,
        bluetoothSocket: BluetoothSocket,
    ) {
        // Coroutine cancellation does not interrupt blocking reads, so the nested use blocks and
        // explicit closes are what actually end the copies.
        coroutineScope.launch {
            // The listener is closed once this single connection ends, so only one client is ever
            // bridged per start.
            serverSocket.use {
                val tcpSocket = acceptClient(serverSocket)
                tcpSocket.use {
                    bluetoothSocket.use {
                        // Both copies are children of this coroutine; joinAll waits for both
                        // before the use blocks close the TCP and then the Bluetooth socket.
                        joinAll(
                            launch {
                                val btInputStream = bluetoothSocket.inputStream
                                val tcpOutputStream = tcpSocket.outputStream
                                btInputStream.copyTo(tcpOutputStream)
                                // Closing TCP unblocks the other child, which is still reading
                                // from the TCP input stream.
                                try {
                                    tcpSocket.close()
                                } catch (_: IOException) {
                                    // noop
                                }
                                Timber.d("EVO: TcpToBleBridgeServer: BLE input stream ended")
                            },
                            launch {
                                val tcpInputStream = tcpSocket.inputStream
                                val btOutputStream = bluetoothSocket.outputStream
                                tcpInputStream.copyTo(btOutputStream)
                                try {
                                    // Closing Bluetooth unblocks the other child's read on the
                                    // Bluetooth input stream.
                                    bluetoothSocket.close()
                                } catch (_: IOException) {
                                    // noop
                                }
                                Timber.d("EVO: TcpToBleBridgeServer: TCP input stream ended")
                            },
                        )
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun startBridge(): Int {
        // Created before connecting so its port can be returned; if connect fails, it is closed
        // and started stays false, allowing another start().
        val serverSocket = serverSocketFactory.createServerSocket()
        this.serverSocket = serverSocket
        try {
            bluetoothSocket.connect()
        } catch (e: IOException) {
            Timber.e(
                e,
                "EVO: failed to connect to bluetooth socket $bluetoothSocket"
            )
            serverSocket.close()
            throw e
        }
        started = true
        launchBridge(serverSocket, bluetoothSocket)
        // With the port 0 config, this is the port bound at runtime, not a fixed one.
        return serverSocket.localPort
    }

    /**
     * Start the bridge.
     *
     * @return port the bridge is listening on
     * @throws IllegalStateException if already started
     */
    @Throws(IOException::class)
    fun start(): Int {
        Timber.d("EVO: start() called. Is already started? $started")
        // The lock makes the check and the start one step, so concurrent calls cannot both open
        // sockets.
        return synchronized(this) {
            check(!started) { "TcpToBleBridge has already been started!" }
            startBridge()
        }
    }

    fun stop() {
        // Cancelling alone would leave blocked reads and accept() running, hence the socket closes
        // that follow.
        coroutineScope.cancel("TcpToBleBridge stopped")
        try {
            serverSocket?.close()
        } catch (_: IOException) {
            // noop
        }
        try {
            bluetoothSocket.close()
        } catch (_: IOException) {
            // noop
        }
        // Reset under the same lock start() uses to test the flag.
        synchronized(this) {
            started = false
            Timber.d("EVO: Stopped TcpToBleBridge - isStarted: $started")
        }
    }

    companion object {
        /**
         * Passed to SocketConfig; the actual port is read back from localPort.
         */
        private const val AUTO_ASSIGN_PORT = 0
    }
}
