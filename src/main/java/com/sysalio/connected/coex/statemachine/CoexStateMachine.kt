/*
 * Runs a Bluetooth coexistence state machine. Vehicle connect and disconnect callbacks,
 * client-list changes, handshake and SPP events, and delayed timer events are posted onto one
 * single-thread coroutine scope, where they are forwarded to the current CoexBaseState object. The
 * machine holds two pieces of shared state, the connected vehicle device and the chosen SDK
 * client, and the states react to them through calls such as getClient and getConnectedVehicle.
 * Per-client events are dropped unless isValid matches the event's client against currentClient.
 * start must run before discovery and monitoring deliver anything, because it registers the
 * listener and starts both, and stop undoes this.
 */
package com.sysalio.connected.coex.statemachine

import android.content.Context
import android.os.Handler
import androidx.annotation.VisibleForTesting
import com.sysalio.connected.coex.client.ClientDiscovery
import com.sysalio.connected.coex.client.ClientDiscoveryListener
import com.sysalio.connected.coex.client.SdkClient
import com.sysalio.connected.coex.client.isValid
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitor
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitorListener
import com.sysalio.connected.coex.discovery.BluetoothVehicleDevice
import com.sysalio.connected.coex.discovery.BluetoothVehicleType
import com.sysalio.connected.coex.discovery.MacAddressDBStore
import com.sysalio.connected.coex.discovery.MacAddressStore
import com.sysalio.connected.coex.event.BluetoothCoexEvent
import com.sysalio.connected.coex.event.BluetoothCoexEventNotifier
import com.sysalio.connected.coex.event.BluetoothCoexEventNotifierImpl
import com.sysalio.connected.sdk.util.BackgroundHandler
import com.sysalio.connected.sdk.util.eventaggregator.EventAggregator
import com.sysalio.connected.sdk.util.eventaggregator.EventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The Bluetooth monitor calls onConnected and onDisconnected on this object only after start has
 * passed it to startMonitoring.
 */
class CoexStateMachine(
    context: Context,
    private val bluetoothConnectionMonitor: BluetoothConnectionMonitor,
    aggregator: EventAggregator<BluetoothCoexEvent, EventListener<BluetoothCoexEvent>>,
) : BluetoothConnectionMonitorListener {

    /**
     * These delay constants are longs, the same type postTimerTriggeredEvent takes for
     * delayMillis, and they are visible to tests.
     */
    companion object {
        @VisibleForTesting
        const val DEVICE_DISAPPEAR_DELAY = 3_000L
        @VisibleForTesting
        const val STABLE_CONNECTION_DELAY = 2_000L
    }

    /**
     * The dispatcher has a single thread, so launched blocks never run in parallel and their reads
     * and writes of currentClient and currentState do not overlap. A block that suspends can still
     * let another block run in between.
     */
    private val stateMachineContext =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val stateMachineScope =
        CoroutineScope(stateMachineContext)

    init {
        Timber.v("ctor()")
    }

    /**
     * This handler only delays timer events. The posted runnable goes back onto stateMachineScope
     * before it touches currentState.
     */
    private val mHandler: Handler = BackgroundHandler.getInstance().backgroundHandler

    /**
     * The listener is held in a field so that stop unregisters the same instance that start
     * registered.
     */
    private val listener = InternalClientDiscoveryListener()

    var currentClient: SdkClient? = null
        private set

    @VisibleForTesting
    @Volatile
    internal var currentVehicleDevice: BluetoothVehicleDevice? = null

    val coexServerNotifier: BluetoothCoexEventNotifier = BluetoothCoexEventNotifierImpl(context)

    private val mMacAddressStore: MacAddressStore = MacAddressDBStore(context)

    private val clientDiscovery = ClientDiscovery(coexServerNotifier, aggregator)

    lateinit var currentState: CoexBaseState

    /**
     * Init blocks and property initializers run in declaration order, so clientDiscovery and the
     * stores already exist when the StateStopped onEntry runs.
     */
    init {
        currentState = StateStopped(this)
        currentState.onEntry()
    }

    /**
     * The result is one of three outcomes. With no chosen client, the state gets
     * onNewClientRegistered. If the chosen client is no longer registered, the state gets
     * onCurrentClientLost. Otherwise nothing happens.
     */
    private fun handleClientsChanged() {
        stateMachineScope.launch {
            val client = currentClient
            if (client == null) {
                currentState.onNewClientRegistered()
            } else {
                if (clientDiscovery.isClientRegistered(client)) {
                    Timber.v("Current client ($currentClient) is still registered, do nothing")
                } else {
                    Timber.d("Current client ($client) isn't available anymore, send onCurrentClientLost()")
                    currentState.onCurrentClientLost()
                }
            }
        }
    }

    /**
     * Only a device whose type is UNKNOWN or UNKNOWN_VEHICLE takes the client's vehicle type and
     * is pushed back to the monitor. For example, UNKNOWN with a client type of X becomes X, while
     * an already known type is left unchanged.
     */
    @VisibleForTesting
    suspend fun saveClientAfterSuccessfulHandshake(client: SdkClient) {
        when (currentVehicleDevice?.vehicleType) {
            BluetoothVehicleType.UNKNOWN,
            BluetoothVehicleType.UNKNOWN_VEHICLE,
            -> {
                // Ok let's set the real vehicle type then
                currentVehicleDevice?.let {
                    it.vehicleType = client.vehicleType
                    bluetoothConnectionMonitor.updateVehicle(it)
                }
            }
            null -> Timber.e("On handshake success event received but current vehicle is null")
            else -> {}
        }
    }

    /**
     * The previous client is passed to getNextClient along with the device. If no device is set,
     * currentClient keeps its old value, and that value decides whether the state gets
     * onNewClientChosen or onNoClientRegistered.
     */
    fun getClient() {
        stateMachineScope.launch {
            val device = currentVehicleDevice
            if (device == null) {
                Timber.w("The current vehicle isn't set. The state machine should switch states!")
            } else {
                currentClient = clientDiscovery.getNextClient(currentClient, device)
            }
            if (currentClient != null) {
                currentState.onNewClientChosen()
            } else {
                currentState.onNoClientRegistered()
            }
        }
    }

    /**
     * The device is stored before onVehicleConnected runs, so the state can read it.
     */
    fun getConnectedVehicle() {
        stateMachineScope.launch {
            val device = bluetoothConnectionMonitor.getConnectedVehicle()
            if (device != null) {
                currentVehicleDevice = device
                currentState.onVehicleConnected()
            } else {
                currentState.onNoVehicleConnected()
            }
        }
    }

    /**
     * A device is only adopted when none is held. The whole object is compared with equals here,
     * while onDisconnected matches only by MAC address.
     */
    override fun onConnected(bluetoothVehicleDevice: BluetoothVehicleDevice) {
        stateMachineScope.launch {
            Timber.d("onConnected($bluetoothVehicleDevice)")

            val device = currentVehicleDevice
            if (device == null) {
                currentVehicleDevice = bluetoothVehicleDevice
                currentState.onVehicleConnected()
            } else if (device == bluetoothVehicleDevice) {
                Timber.d("Current device ($bluetoothVehicleDevice) connection state changed")
                currentState.onCurrentVehicleChanged()
            } else {
                Timber.d("New device ($bluetoothVehicleDevice) connected, but we stay on the current device ($currentVehicleDevice)")
            }
        }
    }

    /**
     * The device is cleared before onVehicleDisconnected, so the state sees no current vehicle. A
     * disconnect of any other MAC address is ignored.
     */
    override fun onDisconnected(bluetoothVehicleDevice: BluetoothVehicleDevice) {
        Timber.d("onDisconnected($bluetoothVehicleDevice)")

        stateMachineScope.launch {
            if (currentVehicleDevice?.macAddress == bluetoothVehicleDevice.macAddress) {
                Timber.d("Current device ($currentVehicleDevice) disconnected")
                currentVehicleDevice = null
                currentState.onVehicleDisconnected()
            } else {
                Timber.d(
                    "Other device ($bluetoothVehicleDevice) than current device ($currentVehicleDevice) disconnected, ignore"
                )
            }
        }
    }

    /**
     * Like the other handshake and SPP handlers, this forwards to the state only when isValid
     * accepts the event's client against currentClient.
     */
    fun onHsFailed(client: SdkClient) {
        stateMachineScope.launch {
            Timber.d("onHandshakeFailed($client)")
            if (isValid(client, currentClient)) {
                currentState.onHandshakeFailed()
            } else {
                Timber.w("Client ($client) is not valid, currentClient($currentClient)")
            }
        }
    }

    fun onHsStarted(client: SdkClient) {
        stateMachineScope.launch {
            if (isValid(client, currentClient)) {
                currentState.onHsStarted()
            } else {
                Timber.w("Client ($client) is not valid, currentClient($currentClient)")
            }
        }
    }

    /**
     * The state is told of success first, and only then is the vehicle type filled in from the
     * client.
     */
    fun onHsSuccess(client: SdkClient) {
        stateMachineScope.launch {
            Timber.d("onHsSuccess($client)")
            if (isValid(client, currentClient)) {
                currentState.onHsSuccess()
                saveClientAfterSuccessfulHandshake(client)
            } else {
                Timber.w("Client ($client) is not valid, currentClient($currentClient)")
            }
        }
    }

    fun onSppConnected(client: SdkClient) {
        stateMachineScope.launch {
            if (isValid(client, currentClient)) {
                currentState.onSppConnected()
            } else {
                Timber.w("Client ($client) is not valid, currentClient($currentClient)")
            }
        }
    }

    fun onSppDisconnected(client: SdkClient) {
        stateMachineScope.launch {
            if (isValid(client, currentClient)) {
                currentState.onSppDisconnected()
            } else {
                Timber.w("Client ($client) is not valid, currentClient($currentClient)")
            }
        }
    }

    fun onSppFailed(client: SdkClient) {
        stateMachineScope.launch {
            if (isValid(client, currentClient)) {
                currentState.onSppFailed()
            } else {
                Timber.w("Client ($client) is not valid, currentClient($currentClient)")
            }
        }
    }

    /**
     * Every posted event reaches the state, because nothing here cancels it. The uuid is how the
     * state tells which timer fired. For example, posting (2000, id) calls
     * onTimerTriggeredEvent(id) on the scope after about 2000 ms.
     */
    fun postTimerTriggeredEvent(delayMillis: Long, uuid: UUID) {
        Timber.d("postTimerTriggeredEvent($delayMillis, $uuid)")
        mHandler.postDelayed(
            {
                stateMachineScope.launch {
                    currentState.onTimerTriggeredEvent(uuid)
                }
            },
            delayMillis
        )
    }

    /**
     * This is not launched on the scope, so it runs on the caller's thread. The old state's onExit
     * always runs before the new state's onEntry.
     */
    fun setState(newState: CoexBaseState) {
        currentState.onExit()
        currentState = newState
        currentState.onEntry()
    }

    /**
     * The state sees onStart before any discovery or Bluetooth callback can be triggered. The
     * listener is registered before startDiscovery.
     */
    fun start() {
        stateMachineScope.launch {
            currentState.onStart()

            clientDiscovery.registerListener(listener)
            clientDiscovery.startDiscovery()
            bluetoothConnectionMonitor.startMonitoring(this@CoexStateMachine)
        }
    }

    /**
     * Teardown mirrors start: onStop runs first, then discovery stops, then the listener is
     * removed and monitoring ends.
     */
    fun stop() {
        stateMachineScope.launch {
            currentState.onStop()

            clientDiscovery.stopDiscovery()
            clientDiscovery.unregisterListener(listener)
            bluetoothConnectionMonitor.stopMonitoring(this@CoexStateMachine)
        }
    }

    /**
     * Discovery changes are forwarded here, and handleClientsChanged then moves the work onto the
     * state-machine scope.
     */
    private inner class InternalClientDiscoveryListener : ClientDiscoveryListener {
        override fun onClientsChanged() {
            handleClientsChanged()
        }
    }
}
