/*
 * Maps a scan flag to a new scanner, or null for unknown flags.
 */
package scan.plugin

object ScanStrategyFactory {
    fun create(flag: String): ScanStrategy? {
        return when (flag) {
            "vinScan" -> VinScanner()
            "idScan" -> IdCardScanner()
            else -> null
        }
    }

}
