/*
 * Builds the brand-specific monitor with a fixed brand string. If its construction throws
 * IOException, the factory logs the error and returns a monitor that does nothing.
 */
package connectivity

import di.ServiceLocator
import timber.log.Timber
import java.io.IOException

class BluetoothMonitorFactory(private val dependencyContainer: ServiceLocator) {
    fun createMonitor(): BluetoothMonitor {
        return try {
            Timber.d("EVO: Creating BluetoothMonitorWrapperImpl for Brand BMW")
            BmwBluetoothMonitor(dependencyContainer, "BMW")
        } catch (e: IOException) {
            Timber.e(e, "EVO: Could not initiate BluetoothConnectionMonitor")
            NoOpBluetoothMonitor()
        }
    }
}
