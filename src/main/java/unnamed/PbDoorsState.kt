/*
 * Holds a RoofState for each of four doors, the hood, the trunk and a combined value, plus one
 * DoorLockState, and converts them to and from an eight-item list.
 */
package unnamed

import kotlin.collections.listOf

data class PbDoorsState (
    val leftFront: RoofState? = null,
    val leftRear: RoofState? = null,
    val rightFront: RoofState? = null,
    val rightRear: RoofState? = null,
    val combinedState: RoofState? = null,
    val hood: RoofState? = null,
    val trunk: RoofState? = null,
    val combinedSecurityState: DoorLockState? = null
)
{
    companion object
    {
        fun fromList(pigeonVar_list: List<Any?>): PbDoorsState {
            // Positions 0 to 7 follow the constructor order, as toList writes them; a null item
            // gives a null field, while a wrong type or a list shorter than eight throws.
            val leftFront = pigeonVar_list[0] as RoofState?
            val leftRear = pigeonVar_list[1] as RoofState?
            val rightFront = pigeonVar_list[2] as RoofState?
            val rightRear = pigeonVar_list[3] as RoofState?
            val combinedState = pigeonVar_list[4] as RoofState?
            val hood = pigeonVar_list[5] as RoofState?
            val trunk = pigeonVar_list[6] as RoofState?
            val combinedSecurityState = pigeonVar_list[7] as DoorLockState?
            return PbDoorsState(
                leftFront,
                leftRear,
                rightFront,
                rightRear,
                combinedState,
                hood,
                trunk,
                combinedSecurityState
            )
        }
    }
    fun toList(): List<Any?> {
        // Nulls stay in their slots, which keeps every field at the index fromList reads.
        return listOf(
            leftFront,
            leftRear,
            rightFront,
            rightRear,
            combinedState,
            hood,
            trunk,
            combinedSecurityState
        )
    }
}
