/*
 * Answers package queries through the Android PackageManager. Both public methods share one lookup
 * that returns null on any failure. A missing package therefore gives an empty version name and
 * isInstalled false instead of an exception.
 */
package device.info

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import dorrodor.DorroDorLogs

class AndroidPackageLookup (
    private val packageManager: PackageManager
) : PackageLookup {

    private val logger = DorroDorLogs.logger

    override fun getVersionName(packageName: String): String {
        val info = getPackageInfo(packageName)
        // Gives an empty string both when the package is absent and when it has no versionName.
        return info?.versionName ?: ""
    }

    override fun isInstalled(packageName: String): Boolean {
        return getPackageInfo(packageName) != null
    }

    private fun getPackageInfo(packageName: String): PackageInfo? {
        val info = try {
            // API 33 and later need the PackageInfoFlags overload; older releases take plain int
            // flags, here 0.
            if (Build.VERSION.SDK_INT >= 33) {
                packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0)
            }
        } catch (e: Exception) {
            logger.warn("Cannot retrieve package {} details. Error: ${e.message}", packageName)
            null
        }
        return info
    }
}
