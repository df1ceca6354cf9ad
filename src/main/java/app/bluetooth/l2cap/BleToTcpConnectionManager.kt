/*
 * Opens an L2CAP Bluetooth socket to a device and hands it to a bridge factory whose server starts
 * on a local port. It then publishes the bridge's loopback host and port, or a failure, through a
 * shared flow that replays its latest event. Every read and write of `state` happens in coroutines
 * launched on `scope`. The secondary constructor backs `scope` with a single-thread executor, so
 * `createBridge`, `onBridgeError`, `closeExistingBridge` and the `setState` writes run one at a
 * time. Since `setState` only queues a coroutine, a write becomes visible only after the running
 * coroutine finishes or suspends.
 */
package app.bluetooth.l2cap

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Build
import androidx.annotation.RequiresApi
import bluetooth.BluetoothSocketFactory
import tcp.ble.bridge.BridgeFactory
import di.ServiceLocator
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@RequiresApi(Build.VERSION_CODES.Q)
class BleToTcpConnectionManager(
    private val btSocketFactory: BluetoothSocketFactory,
    synchronizingDispatcher: CoroutineDispatcher,
    private val tcpToBleBridgeServerFactory: BridgeFactory,
) : ConnectionManager2 {
    /**
     * Holds the device, socket and server of the current bridge, and starts as `Disconnected` with
     * no error and no device.
     */
    private var state: L2CapConnectionState = L2CapConnectionState.Disconnected(null, null)

    /**
     * With `replay = 1`, a new collector at once gets the latest event, and
     * `reEmitL2capTcpBridgeCreated` reads that same cache.
     */
    private val events = MutableSharedFlow<BridgeAvailabilityChange>(replay = 1)
    override val eventFlow = events.asSharedFlow()
    private val scope = CoroutineScope(synchronizingDispatcher)

    /**
     * Resolves both factories from the locator and gives this instance its own single-thread
     * executor as the dispatcher for `scope`.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(BluetoothSocketFactory::class.java),
        Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
        dependencyContainer.resolve(BridgeFactory::class.java)
    )

    /**
     * Returns at once; the attempt runs later on `scope`, so calls are handled in the order they
     * are made.
     */
    override fun createBridge(btDevice: BluetoothDevice, psm: Int, headUnitId: UUID?) {
        scope.launch {
            Timber.i("EVO: called connect for peripheral ${btDevice.address} in state $state")

            val currentDevice = state.currentDevice()
            var previousClosed = false
            // The non-null check keeps two devices that both report a null address from counting
            // as the same device.
            if (currentDevice?.address == btDevice.address && btDevice.address != null) {
                Timber.i("EVO: previous and current devices are equal")
                when (state) {
                    is L2CapConnectionState.ConnectingL2Cap -> {
                        Timber.d("EVO: Currently in connecting process -> no new connection attempt")
                        return@launch
                    }
                    is L2CapConnectionState.L2CapBridgeCreationFailed,
                    is L2CapConnectionState.ConnectionFailed -> {
                        Timber.d("EVO: BleConnectionManagerState error -> new connection attempt")
                        // Tears down the failed socket and server first, and sets `previousClosed`
                        // so the general check below does not close them again.
                        closeBridge(null, currentDevice)
                        previousClosed = true
                    }
                    is L2CapConnectionState.Disconnected -> {
                        Timber.d("EVO: disconnected as BleConnectionManagerState -> Attempt new Connection")
                        //empty -> go into Connection Attempt below
                    }
                    is L2CapConnectionState.L2CapBridgeCreated -> {
                        Timber.d("EVO: L2Cap bridge already created -> no new connection attempt")
                        // re-publish the existing bridge with the new head unit id
                        state.let {
                            val btDevice = it as L2CapConnectionState.L2CapBridgeCreated
                            setState(
                                L2CapConnectionState.ConnectingL2Cap(
                                    btDevice.device,
                                    btDevice.socket,
                                    btDevice.server,
                                    headUnitId
                                )
                            )
                            setState(
                                L2CapConnectionState.L2CapBridgeCreated(
                                    btDevice.device,
                                    btDevice.socket,
                                    btDevice.server,
                                    btDevice.host,
                                    btDevice.port,
                                    headUnitId
                                )
                            )
                        }
                        return@launch
                    }
                }
            }

            var openedSocket: BluetoothSocket? = null
            var stopServer: (() -> Unit)? = null
            try {
                // Covers a different device, or a same-device call in any state not handled above.
                // A bridge still held in `state` is closed before the new socket opens.
                if (!previousClosed && state !is L2CapConnectionState.Disconnected) {
                    Timber.e(
                        "EVO: Called connect for btDevice $btDevice in state $state. " +
                                "Closing previous connection before establishing a new one"
                    )
                    //close previous connection
                    closeBridge(null, btDevice)
                    previousClosed = true
                }

                // Can throw `IOException`, which the catch below turns into `ConnectionFailed` for
                // this device.
                val newSocket = btSocketFactory.createL2capSocket(psm, btDevice)
                openedSocket = newSocket

                // Another connect may have reached `ConnectingL2Cap` before this coroutine ran. In
                // that case this attempt returns without building a server.
                if (!previousClosed && state is L2CapConnectionState.ConnectingL2Cap) {
                    Timber.e("EVO: received didConnect, but the current state $state is incorrect")
                    return@launch
                }

                // Uncaught errors in the server's IO scope go to `onBridgeError` with this exact
                // socket. That lets `onBridgeError` ignore errors from a bridge that has since
                // been replaced.
                val server = tcpToBleBridgeServerFactory.createBridge(
                    newSocket,
                    CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                        onBridgeError(throwable, newSocket, btDevice)
                    })
                )

                // Recorded before `start()`, so the catch block can stop a server whose start
                // threw.
                stopServer = { server.stop() }
                // Emits a `ConnectingEvent` for this device's address while the server is
                // starting.
                setState(L2CapConnectionState.ConnectingL2Cap(btDevice, newSocket, server, headUnitId))

                // `start()` yields the local port that clients must connect to on the loopback
                // host below.
                val port = server.start()

                setState(
                    L2CapConnectionState.L2CapBridgeCreated(
                        btDevice,
                        newSocket,
                        server,
                        "127.0.0.1", port, headUnitId
                    )
                )
            } catch (e: IOException) {
                // Cleans up only what this attempt opened, using the local variables rather than
                // `state`. A socket that fails to close is only logged, and the server is still
                // stopped.
                Timber.e(e, "EVO: CreateL2capChannel failed with IOException")
                try {
                    openedSocket?.close()
                } catch (closeError: IOException) {
                    Timber.e(closeError, "EVO: A exception occurred while closing the BT Socket")
                }
                stopServer?.invoke()
                setState(L2CapConnectionState.ConnectionFailed(e, btDevice))
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun closeBridge(error: Throwable? = null, device: BluetoothDevice? = null) {
        try {
            state.currentSocket()?.close()
        } catch (e: IOException) {
            Timber.e(e, "EVO: A exception occurred while closing the BT Socket")
        }
        state.currentServer()?.stop()
        setState(L2CapConnectionState.Disconnected(error, device))
    }

    /**
     * Runs on `scope` so it is ordered with the other state changes. Identity comparison (`===`)
     * means only the socket of the current state triggers a teardown.
     */
    private fun onBridgeError(error: Throwable?, socket: BluetoothSocket?, device: BluetoothDevice?) {
        scope.launch {
            Timber.e("EVO: onBridgeError($error, $socket)")
            if (socket === state.currentSocket()) {
                closeBridge(error, device)
                Timber.v("EVO: finished closing bridge due to bridge error")
            } else {
                Timber.e(error, "EVO: Received BridgeError in an unexpected state")
            }
        }
    }

    /**
     * Also queues the emit. Every state maps to exactly one event: `ConnectingL2Cap` to
     * `ConnectingEvent`, `L2CapBridgeCreated` to `BridgeEstablished`, and the three failure or
     * disconnect states to `FailureEvent`.
     */
    private fun setState(newState: L2CapConnectionState) {
        scope.launch {
            Timber.d("EVO: Transition from $state to $newState")
            state = newState

            when (newState) {
                is L2CapConnectionState.Disconnected -> {
                    // For example, `closeExistingBridge` passes both as null, so it yields
                    // `UnknownFailure` with a null address.
                    if (newState.error != null && newState.device != null) {
                        events.emit(
                            BridgeAvailabilityChange.FailureEvent(
                                BridgeConnectionState.ThrowableFailure(
                                    newState.error,
                                    newState.device.address
                                )
                            )
                        )
                    } else {
                        events.emit(
                            BridgeAvailabilityChange.FailureEvent(
                                BridgeConnectionState.UnknownFailure(
                                    newState.currentDevice()?.address
                                )
                            )
                        )
                    }
                }
                is L2CapConnectionState.L2CapBridgeCreationFailed -> {
                    events.emit(
                        BridgeAvailabilityChange.FailureEvent(
                            BridgeConnectionState.ThrowableFailure(
                                newState.error,
                                newState.device.address
                            )
                        )
                    )
                }
                is L2CapConnectionState.ConnectionFailed -> {
                    events.emit(
                        BridgeAvailabilityChange.FailureEvent(
                            BridgeConnectionState.ThrowableFailure(
                                newState.error,
                                newState.device.address
                            )
                        )
                    )
                }
                is L2CapConnectionState.L2CapBridgeCreated -> {
                    events.emit(
                        BridgeAvailabilityChange.BridgeEstablished(
                            newState.host,
                            newState.port,
                            newState.device.address,
                            newState.headUnitId
                        )
                    )
                }
                is L2CapConnectionState.ConnectingL2Cap -> {
                    events.emit(
                        BridgeAvailabilityChange.ConnectingEvent(
                            newState.device.address
                        )
                    )
                }
            }
        }
    }

    /**
     * Tears down any current bridge and reports `Disconnected` with no error or device.
     */
    override fun closeExistingBridge() {
        scope.launch {
            Timber.d("EVO: closeExistingBridge()")
            closeBridge(null, null)
            Timber.d("EVO: finished closing existing bridge")
        }
    }

    /**
     * Emits an `IdleFailure` but leaves `state` and any open socket or server untouched.
     */
    override fun resetInitialState() {
        scope.launch {
            Timber.d("EVO: resetInitialState()")
            events.emit(
                BridgeAvailabilityChange.FailureEvent(
                    BridgeConnectionState.IdleFailure
                )
            )
        }
    }

    override fun reEmitL2capTcpBridgeCreated(btAddress: String) {
        // Reads the replay cache outside `scope`; with `replay = 1` it holds at most the single
        // latest event.
        val last = events.replayCache.lastOrNull()
        Timber.d("EVO: reEmitL2capTcpBridgeCreated, last: $last")
        // Only acts when the latest event was `BridgeEstablished`. It then emits a
        // `ConnectingEvent` for `btAddress`, followed by that same established event unchanged.
        if (last is BridgeAvailabilityChange.BridgeEstablished) {
            scope.launch {
                events.emit(
                    BridgeAvailabilityChange.ConnectingEvent(
                        btAddress
                    )
                )
                events.emit(last)
            }
        }
    }
}
