/*
 * Holds a distance as whole kilometres and miles, converted to and from a list.
 */
package unnamed

import kotlin.collections.listOf

data class PbDistance (
    val valueKm: Long,
    val valueMiles: Long 
)
{
    companion object
    {
        // Index 0 is kilometres and index 1 is miles, matching the order toList writes; a non-Long
        // item throws.
        fun fromList(pigeonVar_list: List<Any?>): PbDistance {
            val valueKm = pigeonVar_list[0] as Long
            val valueMiles = pigeonVar_list[1] as Long
            return PbDistance(valueKm, valueMiles)
        }
    }
    fun toList(): List<Any?> {
        return listOf(
            valueKm,
            valueMiles
        )
    }
}
