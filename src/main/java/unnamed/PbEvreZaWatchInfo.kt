/*
 * Bundles a nullable reader id, a debug-menu flag and a RemoteServiceFeature list, converted to
 * and from a list in that order.
 */
package unnamed

import kotlin.collections.listOf

data class PbEvreZaWatchInfo (
    val readerId: String?,
    val showRkeDebugMenu: Boolean,
    val supportedFunctions: List<RemoteServiceFeature>
)
{
    companion object
    {
        @Suppress("UNCHECKED_CAST")
        fun fromList(pigeonVar_list: List<Any?>): PbEvreZaWatchInfo {
            val readerId = pigeonVar_list[0] as String?
            val showRkeDebugMenu = pigeonVar_list[1] as Boolean
            // Generic casts are erased at runtime, so element types go unchecked here, and a wrong
            // item fails only where it is used.
            val supportedFunctions = pigeonVar_list[2] as List<RemoteServiceFeature>
            return PbEvreZaWatchInfo(readerId, showRkeDebugMenu, supportedFunctions)
        }
    }
    fun toList(): List<Any?> {
        return listOf(
            readerId,
            showRkeDebugMenu,
            supportedFunctions
        )
    }
}
