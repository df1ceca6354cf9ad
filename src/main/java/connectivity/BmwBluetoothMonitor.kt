/*
 * Adapts an external BluetoothConnectionMonitor to the BluetoothMonitor interface by passing each
 * call straight through. The underlying monitor is obtained once, in the field initializer, via
 * getInstance with a ContextWrapper around the given context and the brand. Both constructors
 * declare IOException because creating this object runs that initializer.
 */
package connectivity

import android.content.Context
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitor
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitorListener
import com.sysalio.connected.coex.discovery.BluetoothVehicleDevice
import com.sysalio.connected.sdk.util.ContextWrapper
import di.ServiceLocator
import java.io.IOException

class BmwBluetoothMonitor @Throws(IOException::class) constructor(context: Context, brand: String) : BluetoothMonitor {

    /**
     * Resolves the Context from the service locator and hands it to the primary constructor, so
     * the same IOException can surface here.
     */
    @Throws(IOException::class)
    constructor(dependencyContainer: ServiceLocator, brand: String) :
            this(dependencyContainer.resolve(Context::class.java), brand)
    /**
     * Runs during construction, so a failure here aborts creating the object; the factory catches
     * the IOException case.
     */
    private val monitor: BluetoothConnectionMonitor =
        BluetoothConnectionMonitor.getInstance(ContextWrapper(context), brand)

    override suspend fun getConnectedDevices(): Map<String, BluetoothVehicleDevice> =
        monitor.getConnectedDevices()

    override fun startMonitoring(listener: BluetoothConnectionMonitorListener) =
        monitor.startMonitoring(listener)

    override fun stopMonitoring(listener: BluetoothConnectionMonitorListener) =
        monitor.stopMonitoring(listener)
}
