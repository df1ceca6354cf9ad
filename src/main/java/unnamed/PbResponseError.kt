/*
 * Wraps a single PbResponseErrorType as a one-item list; fromList throws unless index 0 holds that
 * enum.
 */
package unnamed

import kotlin.collections.listOf

data class PbResponseError (
    val type: PbResponseErrorType
)
{
    companion object
    {
        fun fromList(pigeonVar_list: List<Any?>): PbResponseError {
            val type = pigeonVar_list[0] as PbResponseErrorType
            return PbResponseError(type)
        }
    }
    fun toList(): List<Any?> {
        return listOf(
            type
        )
    }
}
