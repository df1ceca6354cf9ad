/*
 * Derives the app region from the package name suffix, recomputing it on every access, and answers
 * each region check from that value.
 */
package app.widget10

import android.content.Context

class RegionDetector(private val context: Context) : RegionInfo {
    override fun isHongKong(): Boolean = region == Region.HK
    override fun isChina(): Boolean = region == Region.CN
    override fun isRestOfWorld(): Boolean = !isChina() && !isHongKong()

    override val region: Region
        get() {
            if (context.isExampleApp()) return Region.ROW
            // Checks run in order. Both .hm and .hk give HK, and an unmatched suffix gives CN, so
            // isRestOfWorld is true for KR, NA and ROW.
            return when {
                context.packageName.endsWith(".cn") -> Region.CN
                context.packageName.endsWith(".hm") -> Region.HK
                context.packageName.endsWith(".hk") -> Region.HK
                context.packageName.endsWith(".kr") -> Region.KR
                context.packageName.endsWith(".na") -> Region.NA
                context.packageName.endsWith(".row") -> Region.ROW
                else -> Region.CN
            }
        }
}
