/*
 * Pairs an optional roof state with an optional roof type, both defaulting to null, and
 * round-trips them through a two-item list.
 */
package unnamed

data class VehicleRoofState(

    val roofState: RoofState? = null,

    val roofStateType: RoofType? = null,
) {

    fun asList(): List<Any?> = listOf(
        roofState,
        roofStateType
    )

    // String form uses the message's Pb-prefixed name.
    override fun toString(): String =
        "PbVehicleRoofState(roofState=" + roofState + ", roofStateType=" + roofStateType + ")"

    companion object {

        /**
         * Index 0 must hold the RoofState and index 1 the RoofType, matching asList, and a null at
         * either index passes through.
         */
        fun fromList(list: List<Any?>): VehicleRoofState = VehicleRoofState(
            roofState = list[0] as RoofState?,
            roofStateType = list[1] as RoofType?
        )
    }
}
