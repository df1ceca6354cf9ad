/*
 * Reads this app's version code and name from the PackageManager on first use, caches them in
 * fields, and serves them through AppVersionInfo.
 */
package app.widget10

import android.content.Context

class PackageVersionInfo(private val context: Context) : AppVersionInfo {
    /**
     * An empty name and a code of -1 mean the value is not yet loaded.
     */
    private var cachedVersionName = ""
    private var cachedVersionCode = -1L

    private fun loadVersionCode(): Long {
            if (cachedVersionCode == -1L) {
                val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
                // packageInfo is null only when packageManager is null; the code then caches 1, so
                // the lookup is not repeated.
                cachedVersionCode = packageInfo?.longVersionCode ?: 1
            }
            return cachedVersionCode
        }

    private fun loadVersionName(): String {
        if (cachedVersionName.isEmpty()) {
            val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
            cachedVersionName = requireNotNull(packageInfo?.versionName)
        }
        // The lookup, the requireNotNull check and the caching still run first; the example app
        // then always gets the fixed name 4.7.0.
        return if (context.isExampleApp()) {
            "4.7.0"
        } else {
            cachedVersionName
        }
    }

    override val versionCode: Long
        get() = loadVersionCode()


    override val versionName: String
        get() = loadVersionName()

}
