/*
 * Reports whether the Bluetooth runtime permissions for scanning and connecting are granted,
 * choosing the set by SDK level and logging each check.
 */
package app.bluetooth

import android.Manifest
import androidx.annotation.VisibleForTesting
import app.weldania.wifi.SdkVersionChecks
import connectivity.PermissionChecker2
import di.ServiceLocator
import timber.log.Timber

class BlePermissionChecker @VisibleForTesting constructor(
    private val contextCompatWrapper: PermissionChecker2,
    private val platformApiAvailabilityChecker: SdkVersionChecks
) {
    /**
     * This production constructor resolves both collaborators from the service locator, while the
     * primary constructor lets tests pass them directly.
     */
    constructor(
        dependencyContainer: ServiceLocator
    ) : this(
        dependencyContainer.resolve(PermissionChecker2::class.java),
        dependencyContainer.resolve(SdkVersionChecks::class.java)
    )

    private fun hasPermission(permission: String): Boolean {
        val isGranted = contextCompatWrapper.hasPermission(permission)
        Timber.d("EVO: permission: $permission isGranted: $isGranted")
        return isGranted
    }

    fun hasRequiredPermissions(): Boolean {
        // On SDK 31 and newer, both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted, and the
        // && skips the CONNECT check, log included, when SCAN is missing. Older levels need only
        // ACCESS_FINE_LOCATION.
        return if (platformApiAvailabilityChecker.isAtLeastSdk31()) {
            hasPermission(Manifest.permission.BLUETOOTH_SCAN) &&
                    hasPermission(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}
