/*
 * Pairs a list of vehicle reports with an optional error, sent by RkeMessageCodec under tag 136 as
 * the two-element list from asList.
 */
package evreza.rke

data class PgnRkeVehicleReports(
    val vehicleReports: List<PgnRkeVehicleReport?>,
    val rkeError: PgnRkeError? = null
) {
    companion object {
        fun fromList(pigeonVar_list: List<Any?>): PgnRkeVehicleReports? {
            val vehicleReports = pigeonVar_list[0] as List<PgnRkeVehicleReport?>
            // A null at index 1 yields a report set without error.
            val rkeError = pigeonVar_list[1] as PgnRkeError?
            return PgnRkeVehicleReports(vehicleReports, rkeError)
        }
    }
    fun asList(): List<Any?> {
        return listOf(vehicleReports, rkeError)
    }
}

/** The name under which the RKE host API returns the vehicle reports. */
typealias VehicleReports = PgnRkeVehicleReports
