package analytics

import android.bluetooth.le.ScanFilter

/** Builds the BLE scan filter. */
class AnalyticsSink {
    fun createScanFilter(): ScanFilter = ScanFilter.Builder().build()
}
