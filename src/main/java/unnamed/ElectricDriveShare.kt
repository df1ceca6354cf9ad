/*
 * Holds electric and combustion percentages, both nullable and null by default, and round-trips
 * them through a two-slot list.
 */
package unnamed

data class ElectricDriveShare(
    val totalElectricPercentage: Double? = null,
    val totalCombustionPercentage: Double? = null,
) {
    fun asList(): List<Any?> {
        return listOf(
            totalElectricPercentage,
            totalCombustionPercentage,
        )
    }

    override fun toString(): String {
        return "PbEDriveShare(totalElectricPercentage=$totalElectricPercentage, totalCombustionPercentage=$totalCombustionPercentage)"
    }

    companion object {
        /**
         * Slot 0 is the electric share and slot 1 the combustion share, and a Float or Int in
         * either slot fails the Double? cast.
         */
        fun fromList(pigeonVar_list: List<Any?>): ElectricDriveShare {
            val totalElectricPercentage = pigeonVar_list[0] as Double?
            val totalCombustionPercentage = pigeonVar_list[1] as Double?
            return ElectricDriveShare(totalElectricPercentage, totalCombustionPercentage)
        }
    }
}
