package app.connection

import android.bluetooth.BluetoothSocket
import bluetooth.BluetoothSocketFactory
import com.sysalio.connected.coex.discovery.BluetoothVehicleDevice
import com.sysalio.connected.coex.discovery.sppUuid
import connectivity.BluetoothAdapterWrapper
import di.ServiceLocator
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bluetooth client to create an RFCOMM socket to access the hud (head unit) using the vehicle device's SPP UUID.
 */
class BluetoothClient(
    private val adapter: BluetoothAdapterWrapper,
    private val socketFactory: BluetoothSocketFactory,
) {

    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(BluetoothAdapterWrapper::class.java),
        dependencyContainer.resolve(BluetoothSocketFactory::class.java)
    )

    /**
     * Creates and connects an RFCOMM socket to communicate with the HUD.
     *
     * The function resolves the [android.bluetooth.BluetoothDevice] tied to [device] and opens an
     * outgoing socket to the SPP UUID of the head unit.
     */
    suspend fun connectRfCommSocket(device: BluetoothVehicleDevice): BluetoothSocket =
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher because connect() blocks the calling thread until the link
            // is up or fails.
            val bluetoothDevice =
                adapter.getRemoteDevice(device.macAddress) ?: throw IOException("Device not found: \$device")
            val bluetoothSocket = socketFactory.createRfcommSocket(device.sppUuid(), bluetoothDevice)
            try {
                bluetoothSocket.connect()
            } catch (e: IOException) {
                runCatching { bluetoothSocket.close() }
                throw e
            }
            // The returned socket is already connected; the caller owns it and must close it.
            bluetoothSocket
        }
}
