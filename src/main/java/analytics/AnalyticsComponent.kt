package analytics

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

/**
 * How BLE discovery scans for head units: its filter, and its settings in the foreground and in
 * the background.
 */
interface AnalyticsComponent {
    fun getScanFilter(): ScanFilter

    fun getForegroundScanSettings(): ScanSettings

    fun getBackgroundScanSettings(): ScanSettings
}
