/*
 * Holds seven feature switches and converts them to and from a seven-item list in constructor
 * order.
 */
package unnamed

import kotlin.collections.listOf

/**
 * Every field is required and non-null, unlike PbDoorsState, where every field may be null.
 */
data class PbRemoteToggle (
    val seamLeadDemandsToggle: Boolean,
    val starterBatterySohToggle: Boolean,
    val starNextServiceDemandsSlcsToggle: Boolean,
    val shiftCbsSeamLeadToggle: Boolean,
    val selfHelpCategoryToggle: Boolean,
    val remoteActionsToggle: Boolean,
    val attestationToggle: Boolean,
)
{
    companion object
    {
        // Each item must be a non-null Boolean; a null, another type or a list with fewer than
        // seven items throws.
        fun fromList(pigeonVar_list: List<Any?>): PbRemoteToggle {
            val seamLeadDemandsToggle = pigeonVar_list[0] as Boolean
            val starterBatterySohToggle = pigeonVar_list[1] as Boolean
            val starNextServiceDemandsSlcsToggle = pigeonVar_list[2] as Boolean
            val shiftCbsSeamLeadToggle = pigeonVar_list[3] as Boolean
            val selfHelpCategoryToggle = pigeonVar_list[4] as Boolean
            val remoteActionsToggle = pigeonVar_list[5] as Boolean
            val attestationToggle = pigeonVar_list[6] as Boolean
            return PbRemoteToggle(
                seamLeadDemandsToggle,
                starterBatterySohToggle,
                starNextServiceDemandsSlcsToggle,
                shiftCbsSeamLeadToggle,
                selfHelpCategoryToggle,
                remoteActionsToggle,
                attestationToggle
            )
        }
    }
    fun toList(): List<Any?> {
        // This order sets the index each field takes in fromList, so the two must change together.
        return listOf(
            seamLeadDemandsToggle,
            starterBatterySohToggle,
            starNextServiceDemandsSlcsToggle,
            shiftCbsSeamLeadToggle,
            selfHelpCategoryToggle,
            remoteActionsToggle,
            attestationToggle
        )
    }
}
