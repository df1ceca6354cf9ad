/*
 * Maps an installed package name to the app id used downstream. resolveAppId checks its tables in
 * a fixed order: the legacy rename map first, then a set of packages that keep their own name,
 * then three dev sets and three prod sets. Each of those sets collapses many regional packages
 * into one shared id, and anything unmatched passes through unchanged. All tables are immutable
 * maps and sets, so the object holds no mutable state. isPrimaryBrandPackage uses none of these
 * tables and only does a substring test.
 */
package app.brand

object AppIdResolver {

    /**
     * Explicit renames, checked before every set, so a key here wins even when the same name also
     * appears in chinaPackages. Several keys may map to the same value.
     */
    private val legacyPackageMap = mapOf(
        "com.torvatec.connected.mobile20.cn.prod" to  "de.torvatec.connected.mobile20.cn",
        "com.mini.connected.mobile20.cn.prod" to "com.mini.connected.mobile20.cn",
        "com.torvatec.myBMW.preseries.hk.univ" to "com.torvatec.mybmw.preseries.hk.univ",
        "com.mini.myBMW.preseries.hk.univ" to "com.mini.mybmw.preseries.hk.univ" ,
        "com.torvatec.myBMW.preseries.cn.univ" to "com.torvatec.mybmw.preseries.cn.univ",
        "com.mini.myBMW.preseries.cn.univ" to "com.mini.mybmw.preseries.cn.univ",
        "com.mini.connected.mobile20.cn.dev" to "com.torvatec.mybmw.preseries.cn.univ",
        "com.mini.connected.mobile20.cn.int" to "com.torvatec.mybmw.preseries.cn.univ"
    )
    /**
     * Packages listed here keep their own name as the app id instead of being collapsed to a
     * shared one.
     */
    private val chinaPackages = setOf(
        "com.torvatec.connected.mobile20.cn.dev",
        "com.torvatec.connected.mobile20.cn.int",
        "de.torvatec.connected.mobile20.cn",
        "de.torvatec.connected.mobile20.hm",
        "de.mini.connected.mobile20.cn",
        "de.mini.connected.mobile20.hm",
        "com.torvatec.myBMW.preseries.hk.univ",
        "com.mini.myBMW.preseries.hk.univ"
    )

    /**
     * Dev sets: every regional dev or preseries package in one set resolves to a single shared id
     * ending in i-connected.
     */
    private val primaryBrandDevPackages = setOf(
        "com.torvatec.connected.mobile20.kr.dev",
        "com.torvatec.connected.mobile20.na.dev",
        "com.torvatec.connected.mobile20.row.dev",
        "com.torvatec.myBMW.preseries.row.univ",
        "com.torvatec.myBMW.preseries.kr.univ"
    )

    private val secondaryBrandDevPackages = setOf(
        "com.mini.connected.mobile20.kr.dev",
        "com.mini.connected.mobile20.na.dev",
        "com.mini.connected.mobile20.row.dev"
    )

    private val partnerBrandDevPackages = setOf(
        "com.j29.connected.mobile20.row.dev",
        "com.j29.connected.mobile20.na.dev"
    )

    /**
     * Prod sets hold the int and prod variants plus the de.-prefixed names, and each set resolves
     * to a single shared id ending in .connected.
     */
    private val primaryBrandProdPackages = setOf(
        "com.torvatec.connected.mobile20.kr.int",
        "com.torvatec.connected.mobile20.kr.prod",
        "de.torvatec.connected.mobile20.kr",
        "com.torvatec.connected.mobile20.na.int",
        "com.torvatec.connected.mobile20.na.prod",
        "de.torvatec.connected.mobile20.na",
        "com.torvatec.connected.mobile20.row.int",
        "com.torvatec.connected.mobile20.row.prod",
        "de.torvatec.connected.mobile20.row"
    )

    private val secondaryBrandProdPackages = setOf(
        "com.mini.connected.mobile20.kr.int",
        "com.mini.connected.mobile20.kr.prod",
        "de.mini.connected.mobile20.kr",
        "com.mini.connected.mobile20.na.int",
        "com.mini.connected.mobile20.na.prod",
        "de.mini.connected.mobile20.na",
        "com.mini.connected.mobile20.row.int",
        "com.mini.connected.mobile20.row.prod",
        "de.mini.connected.mobile20.row"
    )

    private val partnerBrandProdPackages = setOf(
        "com.j29.connected.mobile20.row.int",
        "com.j29.connected.mobile20.row.prod",
        "de.j29.connected.mobile20.row",
        "com.j29.connected.mobile20.na.int",
        "com.j29.connected.mobile20.na.prod",
        "de.j29.connected.mobile20.na"
    )

    fun resolveAppId(appId: String?): String {
        // A null id yields an empty string instead of throwing.
        val currentPackage = appId ?: return ""

        if (legacyPackageMap.keys.contains(currentPackage)) {
            // Key presence was confirmed just above and no value in the map is empty, so this
            // returns the mapped name.
            return legacyPackageMap[currentPackage] ?: ""
        }

        if (chinaPackages.contains(currentPackage)) {
            return currentPackage
        }

        if (primaryBrandDevPackages.contains(currentPackage)) {
            return "com.torvatec.i-connected"
        }

        if (secondaryBrandDevPackages.contains(currentPackage)) {
            return "com.mini.i-connected"
        }

        if (partnerBrandDevPackages.contains(currentPackage)) {
            return "com.toyota.i-connected"
        }

        if (primaryBrandProdPackages.contains(currentPackage)) {
            return "com.torvatec.connected"

        }

        if (secondaryBrandProdPackages.contains(currentPackage)) {
            return "com.mini.connected"
        }

        if (partnerBrandProdPackages.contains(currentPackage)) {
            return "com.toyota.connected"
        }

        // Unknown packages, for example org.example.app, are returned as given, so any non-null
        // input gives a non-null id.
        return currentPackage
    }

    fun isPrimaryBrandPackage(packageName: String?): Boolean {
        // The substring test is case-sensitive and matches anywhere in the name, so names that
        // carry those letters only in upper or mixed case return false. A null name also gives
        // false.
        return packageName?.contains("bmw") ?: false
    }
}
