package app.connection

import android.bluetooth.BluetoothSocket
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitorListener
import com.sysalio.connected.coex.discovery.BluetoothVehicleDevice
import com.sysalio.connected.coex.discovery.isIdcEvo
import connectivity.BluetoothMonitor
import connectivity.BluetoothMonitorFactory
import di.ServiceLocator
import java.io.IOException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.bluetooth.BlePermissionChecker
import timber.log.Timber

/**
 * The [WelcomeService] listens for connected Bluetooth vehicle devices and inspects them to detect
 * if an IDC EVO head unit is among them. If so, it opens a Bluetooth RFCOMM socket and runs the
 * welcome handshake, during which it receives the identifier of the head unit.
 */
class WelcomeService(
  private val bluetoothMonitorFactory: BluetoothMonitorFactory,
  singleThreadDispatcher: CoroutineDispatcher,
  private val ioDispatcher: CoroutineDispatcher,
  private val bluetoothClient: BluetoothClient,
  private val handshakeProtocol: WelcomeHandshake,
  private val permissionValidator: BlePermissionChecker,
) : ConnectionController, BluetoothConnectionMonitorListener {
  /**
   * Constructor which uses a [ServiceLocator] to delegate to the
   * default constructor.
   */
  constructor(
    dependencyContainer: ServiceLocator,
  ) : this(
    bluetoothMonitorFactory = dependencyContainer.resolve(BluetoothMonitorFactory::class.java),
    singleThreadDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
    ioDispatcher = Dispatchers.IO,
    bluetoothClient = dependencyContainer.resolve(BluetoothClient::class.java),
    handshakeProtocol = dependencyContainer.resolve(WelcomeHandshake::class.java),
    permissionValidator = dependencyContainer.resolve(BlePermissionChecker::class.java),
  )

  // Socket to the head unit which the welcome service communicates with via Bluetooth
  private var socket: BluetoothSocket? = null
  // The CoroutineScope, contains one thread and one job for the complete service
  private val scope = CoroutineScope(singleThreadDispatcher + SupervisorJob())
  // Job to execute transitions of the state flow in the given scope
  private var greetingJob: Job? = null
  // Job to execute a greeting
  private var connectionJob: Deferred<Unit>? = null
  // State Machine which holds the current state of the service
  private val stateMachine = ConnectionStateHolder()
  /**
   * Flow which can be collected to subscribe to changes of the [ConnectionState]; updated by the
   * state machine, it serves the latest snapshot and any state update afterwards.
   */
  override val state: StateFlow<ConnectionState> = stateMachine.stateFlow

  // MAC addresses of the devices greeted already
  private val greetedAddresses = mutableSetOf<String>()

  // Monitor for Bluetooth vehicle devices, created on first use
  private val monitor: Lazy<BluetoothMonitor> = lazy {
    bluetoothMonitorFactory.createMonitor()
  }

  override fun onConnected(bluetoothVehicleDevice: BluetoothVehicleDevice) {
    // The scope runs on singleThreadDispatcher; greetedAddresses is a plain set, so its reads and
    // writes are kept on that dispatcher.
    scope.launch {
      Timber.d("onConnected: $bluetoothVehicleDevice")
      if (!greetedAddresses.contains(bluetoothVehicleDevice.macAddress) && bluetoothVehicleDevice.isIdcEvo) {
        // A new device starts a greeting only when the last Idle lookup found nothing; in any
        // other state it is left for the Scanning to Idle lookup, or ignored while not started.
        if (state.value == ConnectionState.Failed) {
          stateMachine.transition(ConnectionState.StartGreeting(bluetoothVehicleDevice))
        } else {
          Timber.d("Current state = ${state.value}, device ${bluetoothVehicleDevice.macAddress} will be ignored")
        }
      }
    }
  }

  override fun onDisconnected(bluetoothVehicleDevice: BluetoothVehicleDevice) {
    scope.launch {
      Timber.d("onDisconnected: $bluetoothVehicleDevice")
      // The device can be greeted again when it reconnects.
      greetedAddresses.remove(bluetoothVehicleDevice.macAddress)
      Timber.d(
        "Removed devices from greeted devices list as it disconnected fully. Device: $bluetoothVehicleDevice",
      )
    }
  }

  override fun start() {
    // Without permissions nothing is launched and the state stays unchanged.
    if (!permissionValidator.hasRequiredPermissions()) {
      Timber.e("Bluetooth permissions are missing, don't start WelcomeService")
      return
    }
    Timber.d("WelcomeService start()")
    scope.launch {
      // Validate that we are not already running
      when (state.value) {
        // Only a stopped or never started service can start; a second start is ignored.
        ConnectionState.Finished,
        ConnectionState.Disconnected,
        -> {
          // Cancels an earlier collector so each transition is handled only once.
          greetingJob?.cancel()
          greetingJob =
            state
              .onEach {
                handleStateTransition(it)
              }.launchIn(scope)
          // tell bluetooth monitor to start monitoring with this service as listener
          getBluetoothMonitor().startMonitoring(this@WelcomeService)
          // change the state to Idle, which looks for a connected device
          stateMachine.transition(ConnectionState.Idle)
        }

        else -> {
          Timber.w("WelcomeService was started already, current state: ${state.value}")
        }
      }
    }
  }

  /**
   * Stops the service: stops monitoring, releases the socket and resets the state.
   */
  override fun stop() {
    Timber.d("WelcomeService stop()")
    scope.launch {
      // Monitoring stops first; a late onConnected is then ignored because the state is no longer
      // Failed.
      getBluetoothMonitor().stopMonitoring(this@WelcomeService)
      cleanUpResources()
      stateMachine.transition(ConnectionState.Finished)
      greetingJob?.cancel()
      greetingJob = null
      // Clearing the set lets every connected device be greeted again after a restart.
      greetedAddresses.clear()
    }
  }

  private fun cleanUpResources() {
    Timber.d("Cleaning up resources")
    // A failing close is ignored.
    try {
      connectionJob?.cancel()
      connectionJob = null
      socket?.close()
      socket = null
    } catch (ignored: IOException) {
    }
  }

  // --------------------------------------------------------------------------------
  // Private Member functions
  // --------------------------------------------------------------------------------
  private fun getBluetoothMonitor(): BluetoothMonitor = monitor.value

  /**
   * Returns null when every connected IDC EVO device was greeted already; otherwise the first in
   * the map's iteration order.
   */
  private suspend fun getFirstNonGreetedDevice(): BluetoothVehicleDevice? {
    val deviceMap = getBluetoothMonitor().getConnectedDevices()
    val firstEntry =
      deviceMap.entries
        .asSequence()
        .filter { it.value.isIdcEvo }
        .filter { !greetedAddresses.contains(it.value.macAddress) }
        .firstOrNull()
    return firstEntry?.value
  }

  private fun handleStateTransition(state: ConnectionState) {
    when (state) {
      ConnectionState.Disconnected,
      ConnectionState.Finished,
      ConnectionState.Failed,
      -> {
        // nothing to do in these states
      }
      ConnectionState.Handshaking -> {}

      // Resets the connection and looks for the next device
      ConnectionState.Scanning -> {
        // Closes the socket and returns to Idle, so each greeting, successful or failed, is
        // followed by a lookup for the next ungreeted device.
        cleanUpResources()
        stateMachine.transition(ConnectionState.Idle)
      }

      // Looks for the first connected device which was not greeted yet
      ConnectionState.Idle ->
        scope.launch {
          val device = getFirstNonGreetedDevice()
          if (device != null) {
            Timber.d("Found connected and non greeted device $device")
            stateMachine.transition(ConnectionState.StartGreeting(device))
          } else {
            // No candidate right now; onConnected starts the next greeting from this state.
            stateMachine.transition(ConnectionState.Failed)
          }
        }

      is ConnectionState.StartGreeting -> {
        scope.launch {
          // Runs in its own coroutine so the state collector keeps handling Handshaking,
          // OnHeadUnitId and Connecting while this greeting is suspended waiting for the
          // handshake.
          startGreeting(state.device)
        }
      }

      // The head unit id is returned by the head unit during the handshake
      is ConnectionState.OnHeadUnitId -> {
        Timber.d("Received HeadUnit id: ${state.headUnitId}")
      }

      // The handshake is complete
      ConnectionState.Connecting -> {
        Timber.i("Welcome handshake complete")
        // After a successful handshake the socket is released and the next device is looked for.
        stateMachine.transition(ConnectionState.Scanning)
      }
    }
  }

  private suspend fun startGreeting(device: BluetoothVehicleDevice) {
    Timber.d("Starting greeting for $device")
    // Remember the device as greeted so it is not greeted again; the entry is removed when the
    // device disconnects or the service stops.
    greetedAddresses.add(device.macAddress)
    withContext(ioDispatcher) {
      try {
        // Closes any earlier socket before a new one replaces it.
        socket?.close()
        socket = bluetoothClient.connectRfCommSocket(device)
        // A stop() during the blocking connect found no socket to close: the late socket is closed
        // here and the Finished state is kept.
        if (state.value == ConnectionState.Finished) return@withContext cleanUpResources()
        stateMachine.transition(ConnectionState.Handshaking)
        socket?.let { localSocket ->
          connectionJob?.cancel()
          connectionJob =
            scope.async(ioDispatcher + Job()) {
              handshakeProtocol.performHandshake(
                input = localSocket.inputStream,
                output = localSocket.outputStream,
                onHeadUnitId = { id ->
                  stateMachine.transition(ConnectionState.OnHeadUnitId(id))
                },
                onComplete = {
                  stateMachine.transition(ConnectionState.Connecting)
                },
              )
            }
          // Keeps the greeting suspended until the handshake ends; an exception thrown by the
          // handshake is rethrown here and reaches the catches below. If cleanUpResources cancels
          // the job, await throws CancellationException, which none of the catches handle, so no
          // further transition is made here.
          connectionJob?.await()
        } ?: run {
          Timber.e("Bluetooth socket was null. This should never occur!")
          stateMachine.transition(ConnectionState.Scanning)
        }
      } catch (ioException: IOException) {
        Timber.e(ioException, "Received IOException while trying to connect Bluetooth Socket")
        // Signal to reset which in the end will start scanning for new devices
        if (state.value != ConnectionState.Finished) stateMachine.transition(ConnectionState.Scanning)
      } catch (npException: NullPointerException) {
        Timber.e(npException)
        if (state.value != ConnectionState.Finished) stateMachine.transition(ConnectionState.Scanning)
      } catch (securityException: SecurityException) {
        Timber.e(securityException, "Received security exception while connecting the Bluetooth Socket")
        // Signal to reset which in the end will start scanning for new devices
        if (state.value != ConnectionState.Finished) stateMachine.transition(ConnectionState.Scanning)
      }
    }
  }
}
