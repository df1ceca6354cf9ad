/*
 * Bundles one vehicle snapshot: two timestamps kept as strings, range and mileage distances, door,
 * window, roof and privacy states, three optional counts, several feature flags, optional fuel and
 * charging data, climate state and security mode. asList flattens it into a 19-item list and
 * fromList rebuilds it purely by position, so adding, removing or moving a field means changing
 * both methods and the toString text together. Nested values stay whole objects inside the list,
 * not flattened further.
 */
package unnamed

data class VehicleState(

    val lastFetched: String,

    val lastUpdatedAt: String,

    val range: PbDistance,

    val currentMileage: PbDistance,

    val doorsState: PbDoorsState,

    val windowsState: WindowsState,

    val roofState: VehicleRoofState,

    val lscAndPrivacyState: ActivationStatus,

    val numberOfRequiredServices: Long?,

    val numberOfCheckControlMessages: Long?,

    val numberOfRecallMessages: Long?,

    val isRsuAvailable: Boolean,

    val isResSupported: Boolean?,

    val isResEnabled: Boolean?,

    val isLeftSteering: Boolean?,

    val combustionFuelLevel: CombustionFuelLevel?,

    val electricChargingState: ElectricChargingState?,

    val climateControlState: ClimateControlState,

    val securityOverviewMode: ArmState,
) {

    /**
     * Each entry's position is the index fromList reads it from; for example, index 0 is
     * lastFetched, index 11 is isRsuAvailable and index 18 is securityOverviewMode.
     */
    fun asList(): List<Any?> = listOf(
        lastFetched,
        lastUpdatedAt,
        range,
        currentMileage,
        doorsState,
        windowsState,
        roofState,
        lscAndPrivacyState,
        numberOfRequiredServices,
        numberOfCheckControlMessages,
        numberOfRecallMessages,
        isRsuAvailable,
        isResSupported,
        isResEnabled,
        isLeftSteering,
        combustionFuelLevel,
        electricChargingState,
        climateControlState,
        securityOverviewMode
    )

    // String form uses the message's Pb-prefixed name.
    override fun toString(): String =
        "PbVehicleState(lastFetched=" + lastFetched + ", lastUpdatedAt=" + lastUpdatedAt + ", range=" + range +
            ", currentMileage=" + currentMileage + ", doorsState=" + doorsState + ", windowsState=" + windowsState +
            ", roofState=" + roofState + ", lscAndPrivacyState=" + lscAndPrivacyState +
            ", numberOfRequiredServices=" + numberOfRequiredServices +
            ", numberOfCheckControlMessages=" + numberOfCheckControlMessages +
            ", numberOfRecallMessages=" + numberOfRecallMessages + ", isRsuAvailable=" + isRsuAvailable +
            ", isResSupported=" + isResSupported + ", isResEnabled=" + isResEnabled +
            ", isLeftSteering=" + isLeftSteering + ", combustionFuelLevel=" + combustionFuelLevel +
            ", electricChargingState=" + electricChargingState + ", climateControlState=" + climateControlState +
            ", securityOverviewMode=" + securityOverviewMode + ")"

    companion object {

        /**
         * Reads indexes 0 to 18 and ignores anything beyond them. A list shorter than 19 items
         * throws IndexOutOfBoundsException, and an item of the wrong type throws
         * ClassCastException. A null is accepted only where the field is nullable, such as the
         * counts at indexes 8 to 10 or the fuel level at 15. A null at index 0 or 11 throws
         * because those fields are non-null.
         */
        fun fromList(list: List<Any?>): VehicleState = VehicleState(
            lastFetched = list[0] as String,
            lastUpdatedAt = list[1] as String,
            range = list[2] as PbDistance,
            currentMileage = list[3] as PbDistance,
            doorsState = list[4] as PbDoorsState,
            windowsState = list[5] as WindowsState,
            roofState = list[6] as VehicleRoofState,
            lscAndPrivacyState = list[7] as ActivationStatus,
            numberOfRequiredServices = list[8] as Long?,
            numberOfCheckControlMessages = list[9] as Long?,
            numberOfRecallMessages = list[10] as Long?,
            isRsuAvailable = list[11] as Boolean,
            isResSupported = list[12] as Boolean?,
            isResEnabled = list[13] as Boolean?,
            isLeftSteering = list[14] as Boolean?,
            combustionFuelLevel = list[15] as CombustionFuelLevel?,
            electricChargingState = list[16] as ElectricChargingState?,
            climateControlState = list[17] as ClimateControlState,
            securityOverviewMode = list[18] as ArmState
        )
    }
}
