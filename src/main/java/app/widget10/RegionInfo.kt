/*
 * Exposes the current region plus shortcut checks for China, Hong Kong and the rest.
 */
package app.widget10

interface RegionInfo {
    fun isHongKong(): Boolean
    fun isChina(): Boolean
    fun isRestOfWorld(): Boolean
    val region: Region
}
