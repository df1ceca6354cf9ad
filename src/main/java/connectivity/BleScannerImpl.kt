/*
 * Runs BLE scans through the scanner supplied by a BluetoothAdapterWrapper, fetched again on every
 * call rather than cached. When no scanner is available, both start and stop log an error and
 * throw NullPointerException instead of returning quietly.
 */
package connectivity

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import di.ServiceLocator
import timber.log.Timber

class BleScannerImpl(private val adapter: BluetoothAdapterWrapper) : BleScanner {

    /**
     * Looks up the adapter wrapper in the service locator once, at construction, and delegates to
     * the primary constructor.
     */
    constructor(dependencyContainer: ServiceLocator) :
            this(dependencyContainer.resolve(BluetoothAdapterWrapper::class.java))

    override fun startScan(
        filters: List<ScanFilter>,
        settings: ScanSettings,
        callback: ScanCallback
    ) {
        // startScan returns Unit, never null, so the run block fires only when getLeScanner()
        // gives null, for example when Bluetooth is off.
        adapter.getLeScanner()?.startScan(filters, settings, callback)
            ?: run {
                Timber.e("EVO: Bluetooth is not enabled!")
                throw NullPointerException("bleScanner is null, cannot start scan")
            }
    }

    override fun stopScan(callback: ScanCallback) {
        adapter.getLeScanner()?.stopScan(callback)
            ?: run {
                Timber.e("EVO: Bluetooth is not enabled!")
                throw NullPointerException("bleScanner is null, cannot stop scan")
            }
    }
}
