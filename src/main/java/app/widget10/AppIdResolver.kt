/*
 * Maps the running app's package name to a label string by table lookup. label() reads
 * Context.packageName and tests it first against an alias map, then against six fixed sets in a
 * set order. It returns a replacement name, one of six fixed ID fields, or the package name
 * itself. All tables are built once per instance and never change, so the result for a given
 * install is constant.
 */
package app.widget10

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class AppIdResolver(private val appContext: Context) : LabelProvider {
    /**
     * The three *ConnectedId fields are returned for packages in the matching *ProdPackages sets,
     * and the three *IConnectedId fields for the matching *RowDevPackages sets.
     */
    private val bmwConnectedId = "com.torvatec.connected"
    private val miniConnectedId = "com.mini.connected"
    private val j29ConnectedId = "com.toyota.connected"
    private val bmwIConnectedId = "com.torvatec.i-connected"
    private val miniIConnectedId = "com.mini.i-connected"
    private val j29IConnectedId = "com.toyota.i-connected"
    /**
     * This map is checked before every set, so a package listed here and in a set gets its alias.
     * Each key maps to exactly one replacement, and several keys share the same replacement.
     */
    private val packageAliasMap = mapOf(
        "com.torvatec.connected.mobile20.cn.prod" to "de.torvatec.connected.mobile20.cn",
        "com.torvatec.myBMW.preseries.cn.univ" to "com.torvatec.mybmw.preseries.cn.univ",
        "com.torvatec.myBMW.preseries.hk.univ" to "com.torvatec.mybmw.preseries.hk.univ",
        "com.mini.connected.mobile20.cn.dev" to "com.torvatec.mybmw.preseries.cn.univ",
        "com.mini.connected.mobile20.cn.int" to "com.torvatec.mybmw.preseries.cn.univ",
        "com.mini.connected.mobile20.cn.prod" to "com.mini.connected.mobile20.cn",
        "com.mini.myBMW.preseries.cn.univ" to "com.mini.mybmw.preseries.cn.univ",
        "com.mini.myBMW.preseries.hk.univ" to "com.mini.mybmw.preseries.hk.univ"
    )
    /**
     * Packages here come back unchanged, which is the same result the else branch gives.
     */
    private val legacyPackages = setOf(
        "com.torvatec.connected.mobile20.cn.dev", "com.torvatec.connected.mobile20.cn.int",
        "de.torvatec.connected.mobile20.cn", "de.torvatec.connected.mobile20.hm",
        "de.mini.connected.mobile20.cn", "de.mini.connected.mobile20.hm"
    )
    private val bmwRowDevPackages = setOf(
        "com.torvatec.connected.mobile20.kr.dev", "com.torvatec.connected.mobile20.na.dev", "com.torvatec.connected.mobile20.row.dev",
        "com.torvatec.myBMW.preseries.row.univ", "com.torvatec.myBMW.preseries.kr.univ"
    )
    private val miniRowDevPackages = setOf(
        "com.mini.connected.mobile20.kr.dev", "com.mini.connected.mobile20.na.dev", "com.mini.connected.mobile20.row.dev"
    )
    private val j29RowDevPackages = setOf(
        "com.j29.connected.mobile20.row.dev", "com.j29.connected.mobile20.na.dev"
    )
    private val bmwProdPackages = setOf(
        "com.torvatec.connected.mobile20.kr.int", "com.torvatec.connected.mobile20.kr.prod", "de.torvatec.connected.mobile20.kr",
        "com.torvatec.connected.mobile20.na.int", "com.torvatec.connected.mobile20.na.prod", "de.torvatec.connected.mobile20.na",
        "com.torvatec.connected.mobile20.row.int", "com.torvatec.connected.mobile20.row.prod", "de.torvatec.connected.mobile20.row"
    )
    private val miniProdPackages = setOf(
        "com.mini.connected.mobile20.kr.int", "com.mini.connected.mobile20.kr.prod", "de.mini.connected.mobile20.kr",
        "com.mini.connected.mobile20.na.int", "com.mini.connected.mobile20.na.prod", "de.mini.connected.mobile20.na",
        "com.mini.connected.mobile20.row.int", "com.mini.connected.mobile20.row.prod", "de.mini.connected.mobile20.row"
    )
    private val j29ProdPackages = setOf(
        "com.j29.connected.mobile20.row.int", "com.j29.connected.mobile20.row.prod", "de.j29.connected.mobile20.row",
        "com.j29.connected.mobile20.na.int", "com.j29.connected.mobile20.na.prod", "de.j29.connected.mobile20.na"
    )

    override fun label(): String {
        // A null package name, or a null from the when, falls to the elvis and yields the empty
        // string. For example, a package in miniProdPackages returns miniConnectedId, and one
        // found in no table returns its own name.
        return appContext.packageName?.let { pkgName ->
            when {
                pkgName in packageAliasMap -> packageAliasMap[pkgName]
                legacyPackages.contains(pkgName) -> pkgName
                // The dev sets are tested before the prod sets. The sets share no entries today,
                // so this order only matters if a name is added to both.
                bmwRowDevPackages.contains(pkgName) -> bmwIConnectedId
                miniRowDevPackages.contains(pkgName) -> miniIConnectedId
                j29RowDevPackages.contains(pkgName) -> j29IConnectedId
                bmwProdPackages.contains(pkgName) -> bmwConnectedId
                miniProdPackages.contains(pkgName) -> miniConnectedId
                j29ProdPackages.contains(pkgName) -> j29ConnectedId
                else -> pkgName
            }
        } ?: ""
    }
}
