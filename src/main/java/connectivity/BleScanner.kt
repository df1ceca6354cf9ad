/*
 * Declares starting and stopping a BLE scan; stopScan identifies the scan by the same callback
 * object that was passed to startScan.
 */
package connectivity

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

interface BleScanner {
    fun startScan(filters: List<ScanFilter>, settings: ScanSettings, callback: ScanCallback)
    fun stopScan(callback: ScanCallback)
}
