package com.sysalio.connected.coex.discovery

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.IntentFilter
import com.sysalio.connected.sdk.util.BtAdapterWrapper
import com.sysalio.connected.sdk.util.BtDeviceWrapper
import com.sysalio.connected.sdk.util.ContextWrapper
import com.sysalio.connected.sdk.util.IntentFilterWrapper
import com.sysalio.connected.sdk.util.notifier.CallbackNotifier
import com.sysalio.connected.sdk.util.notifier.CallbackNotifierProvider
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * This class provides an easy way to inform a caller about new connected and removed bt cars.
 * Furthermore it is possible to get a connected car even the connection was created before this class
 * setup a broadcast receiver.
 *
 * For this to work correctly this class has to be the only user of BluetoothBroadcastReceiver and
 * BluetoothConnectionDiscovery class. So you can not use the instances somewhere else.
 *
 * But you can use the class as often as you want e.g. to register and unregister a listener to get informed
 * about changes.
 * The class holds references to all connected car devices and to all other currently connected bt
 * devices. with that it can determine if a broadcast is about adding or removing a device.
 *
 * All public functions run in a coroutine on a single thread dispatcher.
 * This is how all actions on this class are synchronized and all other synchronization is not needed.
 */
class BluetoothConnectionMonitor(
    private val contextWrapper: ContextWrapper,
    private val vehicleBrand: String,
    private val broadcastReceiver: BluetoothBroadcastReceiver,
    private val vehicleController: BluetoothVehicleController,
    private val bluetoothConnectionNotifier: CallbackNotifier<BluetoothConnectionMonitorListener>,
    private val discovery: BluetoothConnectionDiscovery
) : BluetoothConnectionDiscoveryListener {

    // This is used to determine if the monitor is started and if it is neccessary to register the broadcast receiver.
    // This should make a single use of BluetoothConnectionMonitor possible without registering and unregistering the
    // BluetoothBroadcastReceiver all the time.
    @Volatile
    private var isStarted: Boolean = false

    // Currently connected car devices.
    internal val connectedVehicles: MutableMap<String, BluetoothVehicleDevice> = mutableMapOf()
    // Other currently connected devices can be used to determine if a new connected device is a car or other device
    // Also it can be used if we receive a device fully disconnected without getting UUIDS.
    private val otherConnectedDevices: MutableMap<String, BluetoothVehicleDevice> = mutableMapOf()

    private val singleThreadContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val scope = CoroutineScope(singleThreadContext)

    /**
     * Get the instance of BluetoothConnectionMonitor
     *
     * @param contextWrapper    Used for register/unregister receiver
     * @param vehicleBrand      The brand that connected vehicles have to match
     */
    companion object {
        @Volatile
        private var INSTANCE: BluetoothConnectionMonitor? = null

        fun getInstanceOrNull(): BluetoothConnectionMonitor? {
            return INSTANCE
        }

        @Throws(IOException::class)
        fun getInstance(
            contextWrapper: ContextWrapper,
            vehicleBrand: String
        ): BluetoothConnectionMonitor {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        val broadcastReceiver = BluetoothBroadcastReceiver()
                        val macAddressDBStore =
                            MacAddressDBStore(contextWrapper.applicationContext)
                        val bluetoothVehicleController =
                            BluetoothVehicleController(macAddressDBStore)
                        val bluetoothConnectionNotifier =
                            CallbackNotifierProvider.createSingleThreadCallbackNotifier<BluetoothConnectionMonitorListener>()

                        val bluetoothAdapter = BtAdapterWrapper()
                        val bluetoothConnectionDiscoveryNotifier =
                            CallbackNotifierProvider.createSingleThreadCallbackNotifier<BluetoothConnectionDiscoveryListener>()
                        val bluetoothConnectionDiscovery = BluetoothConnectionDiscovery(
                            contextWrapper,
                            bluetoothAdapter,
                            bluetoothConnectionDiscoveryNotifier
                        )

                        INSTANCE = BluetoothConnectionMonitor(
                            contextWrapper = contextWrapper,
                            vehicleBrand = vehicleBrand,
                            broadcastReceiver = broadcastReceiver,
                            vehicleController = bluetoothVehicleController,
                            bluetoothConnectionNotifier = bluetoothConnectionNotifier,
                            discovery = bluetoothConnectionDiscovery
                        )
                    }
                }
            }

            return INSTANCE!!
        }

        val allBmwSpecificUuids: List<UUID>
            get() = listOf(
                BluetoothVehicleController.ID8_UUID,
                BluetoothVehicleController.ID8_MGU22_UUID,
                BluetoothVehicleController.ID8_MGU22_PU_0724_UUID,
                BluetoothVehicleController.IDC_BMW_UUID,
                BluetoothVehicleController.IDC_EVO_BMW_UUID
            )

        val allMiniSpecificUuids: List<UUID>
            get() = listOf(BluetoothVehicleController.IDC_MINI_UUID, BluetoothVehicleController.IDC_EVO_MINI_UUID)
    }

    private fun addAndNotify(device: BluetoothVehicleDevice) {
        connectedVehicles[device.macAddress] = device
        bluetoothConnectionNotifier.notifyListeners {
            it.onConnected(device)
        }
    }

    internal fun disconnectAllDevices() {
        scope.launch {
            Timber.d("disconnectAllDevices()")
            connectedVehicles.forEach { (_, device) ->
                Timber.d("Notify listener for disconnected vehicle ($device)")
                bluetoothConnectionNotifier.notifyListeners { it.onDisconnected(device) }
            }

            connectedVehicles.clear()
            otherConnectedDevices.clear()
        }
    }

    internal suspend fun onDeviceConnected(profile: Int, device: BtDeviceWrapper) {
        // Try to get associated bluetooth device. If we're connecting for the first time,
        // it will not be available yet
        val vehicleDevice =
            connectedVehicles[device.address] ?: vehicleController.checkDevice(device)

        if (vehicleDevice != null) {
            // Update the bluetooth profile for this device
            when (profile) {
                BluetoothProfile.HEADSET -> vehicleDevice.isConnectedWithHeadset = true
                BluetoothProfile.A2DP -> vehicleDevice.isConnectedWithA2dp = true
                else -> Timber.w(
                    "onDeviceConnected: Got profile $profile for device $device. " + "This log should never be visible, please report!"
                )
            }

            verifyDeviceAndNotifyListeners(vehicleDevice)
        }
    }

    internal fun onDeviceDisconnected(profile: Int, device: BtDeviceWrapper) {
        Timber.d("onDeviceDisconnected(profile:($profile), device:($device)")
        // Get associated BluetoothDevice
        // if device has connected with A2DP, HEADSET before but UUID set is not fetched yet,
        // the currentVehicleDevice can be null
        val vehicleDevice = connectedVehicles[device.address] ?: otherConnectedDevices[device.address]

        vehicleDevice?.let {
            // Update the bluetooth profile for associated BluetoothDevice
            when (profile) {
                BluetoothProfile.A2DP -> vehicleDevice.isConnectedWithA2dp = false
                BluetoothProfile.HEADSET -> vehicleDevice.isConnectedWithHeadset = false
                else -> Timber.w(
                    "onDeviceDisconnected: Got profile $profile for device $device. " + "This log should never be visible, please report!"
                )
            }

            // If device is not connected with any other bluetooth profile, remove it from our map
            if (!vehicleDevice.isConnected) {
                Timber.d("Device ($vehicleDevice) completely disconnected.")
                connectedVehicles.remove(vehicleDevice.macAddress)?.let {
                    Timber.d("Notify listener for disconnected vehicle ($it)")
                    bluetoothConnectionNotifier.notifyListeners { listener -> listener.onDisconnected(it) }
                }
                otherConnectedDevices.remove(vehicleDevice.macAddress)
            }
        }
    }

    internal fun onDeviceFullyDisconnected(device: BtDeviceWrapper) {
        onDeviceDisconnected(BluetoothProfile.A2DP, device)
        onDeviceDisconnected(BluetoothProfile.HEADSET, device)
    }

    private fun registerBtReceiver() {
        Timber.v("registerBtReceiver() ")

        val filter = IntentFilterWrapper(IntentFilter())
        filter.addAction(BluetoothDevice.ACTION_UUID)
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)

        filter.setPriority(500)

        contextWrapper.registerReceiverExported(broadcastReceiver, filter)
    }

    private fun unregisterBtReceiver() {
        Timber.v("unregisterBtReceiver()")
        contextWrapper.unregisterReceiver(broadcastReceiver)
    }

    private fun verifyDeviceAndNotifyListeners(currentVehicleDevice: BluetoothVehicleDevice) {
        when {
            currentVehicleDevice.vehicleType === BluetoothVehicleType.UNKNOWN -> {
                Timber.i("Device ($currentVehicleDevice) is unknown. We are waiting for UUIDs")
                otherConnectedDevices[currentVehicleDevice.macAddress] = currentVehicleDevice
            }

            currentVehicleDevice.vehicleType === BluetoothVehicleType.NOT_A_VEHICLE -> {
                Timber.i("Device ($currentVehicleDevice) is not a vehicle and will be ignored (but saved as otherConnectedDevice).")
                otherConnectedDevices[currentVehicleDevice.macAddress] = currentVehicleDevice
            }

            !currentVehicleDevice.matchesBrand(vehicleBrand) -> {
                Timber.i("Device ($currentVehicleDevice) doesn't meet brand ($vehicleBrand) requirement")
            }

            currentVehicleDevice.isConnected -> {
                addAndNotify(currentVehicleDevice)
            }
        }
    }

    fun finalize() {
        singleThreadContext.close()
    }

    suspend fun getConnectedDeviceForAddress(btAddress: String): BluetoothVehicleDevice? {
        return withContext(singleThreadContext) {
            connectedVehicles[btAddress]
        }
    }

    suspend fun getConnectedDevices(): Map<String, BluetoothVehicleDevice> {
        return withContext(singleThreadContext) {
            return@withContext connectedVehicles.toMap()
        }
    }

    suspend fun getConnectedVehicle(): BluetoothVehicleDevice? {
        return withContext(singleThreadContext) {
            return@withContext if (connectedVehicles.isNotEmpty()) {
                connectedVehicles.values.first().also { Timber.d("Got vehicle ($it)") }
            } else {
                Timber.d("No vehicle connected")
                null
            }
        }
    }

    override fun onA2dpConnected(connectedDevices: List<BtDeviceWrapper>) {
        scope.launch {
            connectedDevices.forEach {
                onDeviceConnected(BluetoothProfile.A2DP, it)
            }
        }
    }

    override fun onAclConnected(device: BtDeviceWrapper) {
        scope.launch {
            //if we already know the device from a previous connection, we return early.
            vehicleController.getVehicleDevice(device.address)?.let {
                if (it.vehicleType != BluetoothVehicleType.UNKNOWN) {
                    Timber.v("Device($device) is already known, do nothing")
                    return@launch
                }
            }
            // Fetch the device UUIDs so the device type can be determined
            device.fetchUuidsWithSdp()
        }
    }

    override fun onAclDisconnected(device: BtDeviceWrapper) {
        scope.launch {
            onDeviceFullyDisconnected(device)
        }
    }

    override fun onBluetoothAdapterConnectionStateChanged(device: BtDeviceWrapper, currentState: Int) {
        scope.launch {
            if (currentState == BluetoothAdapter.STATE_DISCONNECTED) {
                Timber.d("Bluetooth adapter disconnected. Remove device $device")
                onDeviceFullyDisconnected(device)
                return@launch
            }
        }
    }

    override fun onBluetoothAdapterStateChanged(currentState: Int) {
        scope.launch {
            if (currentState == BluetoothAdapter.STATE_TURNING_OFF || currentState == BluetoothAdapter.STATE_OFF) {
                Timber.d("Bluetooth adapter is turning off. Remove all current connected devices[$connectedVehicles]")
                disconnectAllDevices()
            }
        }
    }

    override fun onConnectionStateChanged(profile: Int, device: BtDeviceWrapper, currentState: Int) {
        scope.launch {
            Timber.d("onConnectionStateChanged: profile($profile), device($device), " + "currentState(${getBluetoothProfileStateString(currentState)}) ")

            when (currentState) {
                BluetoothAdapter.STATE_CONNECTED -> onDeviceConnected(profile, device)
                BluetoothAdapter.STATE_DISCONNECTED -> onDeviceDisconnected(profile, device)
                BluetoothAdapter.STATE_DISCONNECTING -> onDeviceDisconnected(profile, device)
            }
        }
    }

    override fun onHeadsetConnected(connectedDevices: List<BtDeviceWrapper>) {
        scope.launch {
            connectedDevices.forEach {
                onDeviceConnected(BluetoothProfile.HEADSET, it)
            }
        }
    }

    override fun onNewUuidsReceived(device: BtDeviceWrapper, uuids: Set<UUID>) {
        Timber.d("New UUIDs $uuids received for device ($device)")

        scope.launch {
            val receivedDevice = vehicleController.handleNewUuids(device, uuids)
            connectedVehicles[receivedDevice.macAddress]?.apply {
                vehicleType = receivedDevice.vehicleType
            } ?: run {
                // Check if current connected device
                otherConnectedDevices.remove(receivedDevice.macAddress)?.run {
                    vehicleType = receivedDevice.vehicleType
                    Timber.d("Received UUIDs for a connected non vehicle device ($this), recheck device.")
                    verifyDeviceAndNotifyListeners(this)
                }
            }
        }
    }

    fun startMonitoring(listener: BluetoothConnectionMonitorListener) {
        Timber.d("startMonitoring(forBrand($vehicleBrand))")
        scope.launch {
            bluetoothConnectionNotifier.register(listener)

            if (isStarted) {
                // The monitor is already started, so all logic to inform listeners is already running.
                Timber.d("Monitor is already started, only add listener($listener).")
                return@launch
            }

            discovery.callbackNotifier.register(this@BluetoothConnectionMonitor)
            // Get currently connected bluetooth devices.
            discovery.getConnectedBluetoothDevices()

            registerBtReceiver()
            BluetoothBroadcastReceiver.callbackNotifier.register(this@BluetoothConnectionMonitor)

            isStarted = true
        }
    }

    fun stopMonitoring(listener: BluetoothConnectionMonitorListener) {
        Timber.d("stopMonitoring(listener: $listener)")
        scope.launch {
            bluetoothConnectionNotifier.unregister(listener)

            if (bluetoothConnectionNotifier.hasAnyListenerRegistered()) {
                Timber.d("There are still listeners registered, don't stop BluetoothConnectionMonitor")
                return@launch
            }

            discovery.callbackNotifier.unregister(this@BluetoothConnectionMonitor)
            unregisterBtReceiver()
            BluetoothBroadcastReceiver.callbackNotifier.unregister(this@BluetoothConnectionMonitor)

            isStarted = false
        }
    }

    suspend fun updateVehicle(currentVehicleDevice: BluetoothVehicleDevice) {
        withContext(singleThreadContext) {
            vehicleController.updateVehicle(currentVehicleDevice)
        }
    }
}
