/*
 * Watches Bluetooth connections to vehicle devices; getConnectedDevices suspends and returns a
 * string-keyed map, and listeners are attached and detached by start and stop.
 */
package connectivity

import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitorListener
import com.sysalio.connected.coex.discovery.BluetoothVehicleDevice

interface BluetoothMonitor {
    suspend fun getConnectedDevices(): Map<String, BluetoothVehicleDevice>
    fun startMonitoring(listener: BluetoothConnectionMonitorListener)
    fun stopMonitoring(listener: BluetoothConnectionMonitorListener)
}
