/*
 * Implements BluetoothMonitor as a fallback that does nothing: connected devices are always an
 * empty map, and starting or stopping monitoring ignores the listener.
 */
package connectivity

import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitorListener
import com.sysalio.connected.coex.discovery.BluetoothVehicleDevice

class NoOpBluetoothMonitor : BluetoothMonitor {

    override suspend fun getConnectedDevices(): Map<String, BluetoothVehicleDevice> = emptyMap()

    override fun startMonitoring(listener: BluetoothConnectionMonitorListener) = Unit

    override fun stopMonitoring(listener: BluetoothConnectionMonitorListener) = Unit
}
