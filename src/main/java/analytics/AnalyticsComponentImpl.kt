package analytics

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import di.ServiceLocator

/**
 * Scans for every advertisement (the head unit's service data UUID carries its PSM, so no fixed
 * UUID can be filtered on): low latency while the app is in the foreground, low power otherwise.
 */
class AnalyticsComponentImpl(
    private val scanFilterFactory: AnalyticsSink,
    private val scanSettingsFactory: AnalyticsTracker,
) : AnalyticsComponent {

    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(AnalyticsSink::class.java),
        dependencyContainer.resolve(AnalyticsTracker::class.java),
    )

    override fun getScanFilter(): ScanFilter = scanFilterFactory.createScanFilter()

    override fun getForegroundScanSettings(): ScanSettings =
        scanSettingsFactory.createScanSettings(ScanSettings.SCAN_MODE_LOW_LATENCY)

    override fun getBackgroundScanSettings(): ScanSettings =
        scanSettingsFactory.createScanSettings(ScanSettings.SCAN_MODE_LOW_POWER)
}
