/*
 * Carries a charging snapshot. asList flattens it into a positional list and fromList rebuilds it,
 * so both must keep the same seven-slot order. Level, minutes, connected and target may be null,
 * but range, connection type and status may not.
 */
package unnamed

data class ElectricChargingState(
    val chargingLevelPercent: Long?,
    val remainingChargingMinutes: Long?,
    val range: PbDistance,
    val isChargerConnected: Boolean?,
    val chargingConnectionType: ChargingMethod,
    val chargingStatus: ChargingState,
    val chargingTarget: Long?,
) {
    /**
     * This index order is the layout fromList reads back: 0 level, 1 minutes, 2 range, 3
     * connected, 4 connection type, 5 status, 6 target.
     */
    fun asList(): List<Any?> {
        return listOf(
            chargingLevelPercent,
            remainingChargingMinutes,
            range,
            isChargerConnected,
            chargingConnectionType,
            chargingStatus,
            chargingTarget,
        )
    }

    override fun toString(): String {
        return "PbElectricChargingState(chargingLevelPercent=$chargingLevelPercent, remainingChargingMinutes=$remainingChargingMinutes, range=$range, isChargerConnected=$isChargerConnected, chargingConnectionType=$chargingConnectionType, chargingStatus=$chargingStatus, chargingTarget=$chargingTarget)"
    }

    companion object {
        /**
         * Casts each slot by position and throws in three cases: a list shorter than seven, a null
         * in slot 2, 4 or 5, or a value of another type, such as an Int where Long is expected.
         */
        fun fromList(pigeonVar_list: List<Any?>): ElectricChargingState {
            val chargingLevelPercent = pigeonVar_list[0] as Long?
            val remainingChargingMinutes = pigeonVar_list[1] as Long?
            val range = pigeonVar_list[2] as PbDistance
            val isChargerConnected = pigeonVar_list[3] as Boolean?
            val chargingConnectionType = pigeonVar_list[4] as ChargingMethod
            val chargingStatus = pigeonVar_list[5] as ChargingState
            val chargingTarget = pigeonVar_list[6] as Long?
            return ElectricChargingState(
                chargingLevelPercent,
                remainingChargingMinutes,
                range,
                isChargerConnected,
                chargingConnectionType,
                chargingStatus,
                chargingTarget,
            )
        }
    }
}
