/*
 * Reads an installed package's version code and checks it against the minimum version recorded for
 * the vivo wallet provider. If the lookup fails, the error is logged and the version is treated as
 * 0.
 */
package app.evreza.model

import access.AccessProvider
import android.content.Context
import android.content.pm.PackageManager

fun getDkfVersionCode(context: Context, packageName: String): Long {
    var dkfVersionCode: Long = 0
    try {
        val pm = context.packageManager
        val longVersionCode = pm.getPackageInfo(packageName, 0).longVersionCode
        AccessProvider.access.debug("getDKFVersionCode packageName: $packageName, versionCode: $longVersionCode")
        dkfVersionCode = longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        AccessProvider.access.error("call getDKFVersionCode error: $e")
    } catch (e: Throwable) {
        AccessProvider.access.error("call getDKFVersionCode error: $e")
    }
    // When the lookup fails, the 0 here is below VIVO's 12100, so isDkfUpToDate returns false.
    return dkfVersionCode
}

fun isDkfUpToDate(context: Context): Boolean {
    if (isVivo()) {
        val p = WalletProvider.VIVO
        return getDkfVersionCode(context, p.packageName) >= p.dkfVersionCode
    }
    // Devices not detected as vivo have no version requirement and are treated as up to date.
    return true
}
