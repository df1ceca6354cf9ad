package analytics

import android.bluetooth.le.ScanSettings

/** Builds BLE scan settings that report each advertisement as it arrives. */
class AnalyticsTracker {
    fun createScanSettings(scanMode: Int): ScanSettings = ScanSettings.Builder()
        .setScanMode(scanMode)
        .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
        .build()
}
