/*
 * Carries one vehicle's report across the Flutter message channel: RkeMessageCodec writes it as
 * tag 137 followed by the list from asList, and rebuilds it on read with fromList.
 */
package evreza.rke

data class PgnRkeVehicleReport (
    val readerId: String,
    val supportedFunctions : List<Long?>,
    val functionStatuses: Map<Long?,  PgnRkeFunctionStatus?>,
) {
    companion object {
        /**
         * Reads by position 0, 1, 2, the same order asList writes; a shorter list throws.
         */
        fun fromList(pigeonVar_list: List<Any?>): PgnRkeVehicleReport? {
            val readerId = pigeonVar_list[0] as String
            val supportedFunctions = pigeonVar_list[1] as List<Long?>
            val functionStatuses = pigeonVar_list[2] as Map<Long?, PgnRkeFunctionStatus?>
            return PgnRkeVehicleReport (
                readerId, supportedFunctions, functionStatuses
            )
        }
    }
    fun asList(): List<Any?> {
        return listOf(
            readerId, supportedFunctions, functionStatuses
        )
    }
}

/** The name under which the RKE listeners pass a vehicle report. */
typealias VehicleReport = PgnRkeVehicleReport
