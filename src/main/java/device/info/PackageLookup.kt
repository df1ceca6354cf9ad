/*
 * Looks up installed packages by name, giving the version name and whether the package is
 * installed.
 */
package device.info

interface PackageLookup {
    fun getVersionName(packageName: String):  String
    fun isInstalled(packageName: String): Boolean
}
