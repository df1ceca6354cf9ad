/*
 * Holds top-level helpers for package lookups, reading manifest metadata, parsing the OS version,
 * a line-by-line URL read, the wallet NFC switch and moving work off the main thread.
 * isWalletNfcOn combines an eSE system property, read once at load, with a wallet-enabled answer
 * cached on the first call.
 */
package com.hihonor.baseapi

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import androidx.annotation.Keep
import com.hihonor.android.os.SystemPropertiesEx
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.evreza.HonorWalletSupport
import clicktrack.ClickTrackHelper

@Keep
fun checkAppInstalled(context: Context, pkgName: String): Boolean {
    if (pkgName.isBlank()) {
        return false
    }
    try {
        // A missing package throws NameNotFoundException, which the catch turns into false.
        context.packageManager.getPackageInfo(pkgName, 0)
    } catch (e: Exception) {
        DkLog.e("WalletRouterUtil", "checkAppInstalled : " + e.message)
        return false
    }
    DkLog.i("WalletRouterUtil", "AppInstalled")
    return true
}

@Keep
fun getAppMetaDataInt(context: Context, packageName: String, key: String): Int {
    // Returns -1 if the app is missing, has no metaData bundle or the lookup throws; a key absent
    // from an existing bundle gives getInt's default of 0.
    return runCatching {
        context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getInt(
            key
        )
    }.getOrDefault(-1)
}

@Keep
fun getDeviceOsVersion(): String {
    return try {
        Build.DISPLAY.split(" ").last().split("(").first()
    } catch (th: Throwable) {
        DkLog.e("WalletRouterUtil", "getDeviceOsVersion: ${th.message}")
        ""
    }
}

@Keep
fun getUrlConnection(url: String): String? {
    val connection = URL(url).openConnection()
    with(connection) {
        ClickTrackHelper.connect(this)
        val br = BufferedReader(InputStreamReader(ClickTrackHelper.getInputStream(this)))
        br.use { bufferedReader ->
            // Concatenates all response lines; null when the response has no lines
            return bufferedReader.lineSequence().fold(null as String?) { data, line ->
                DkLog.i("WalletRouterUtil", "rsp: $line")
                (data ?: "") + line
            }
        }
    }
}

/**
 * Stays null until the first call that passes the eSE check; after that it is never refreshed.
 */
private var enableMap: Boolean? = null

@Keep
fun isWalletNfcOn(context: Context): Boolean {
    DkLog.i("WalletRouterUtil", "dgWallet Enable:$enableMap")
    // Without an eSE the answer is false and HonorWalletSupport is never queried.
    if (!hasEse) return false
    if (enableMap == null) {
        enableMap = !HonorWalletSupport.isHonorWalletEnabled()
    }
    // The value is stored negated and negated again here, so the result equals the first
    // HonorWalletSupport.isHonorWalletEnabled().
    return !(enableMap!!)
}

/**
 * Read once; any failure to read the property counts as no eSE.
 */
private val hasEse: Boolean = runCatching {
    SystemPropertiesEx.getBoolean("ro.config.nfc_hasese", false)
}.getOrDefault(false)

@Keep
fun <T> runOnSubThread(block: () -> T) {
    // On the main thread the block runs later on the IO dispatcher in a new scope that is not
    // kept; on any other thread it runs synchronously. Either way its return value is discarded.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            block()
        }
    } else {
        block()
    }
}

@Keep
const val PACKAGE_WALLET = "com.hihonor.wallet"
