/*
 * Looks up a BluetoothConnectionMonitor for a car brand, using the application context wrapped in
 * ContextWrapper.
 */
package app.bluetooth2

import android.content.Context
import app.talritia.CarBrand2
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitor
import com.sysalio.connected.sdk.util.ContextWrapper

class BluetoothMonitorProvider(private val applicationContext: Context) {

    fun getConnectionMonitor(carConnectionBrand: CarBrand2): BluetoothConnectionMonitor {
        // The brand is identified by its enum name; for example, BMW becomes "BMW".
        return BluetoothConnectionMonitor.getInstance(
            ContextWrapper(applicationContext),
            carConnectionBrand.name
        )
    }
}
