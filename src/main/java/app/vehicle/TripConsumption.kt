package app.vehicle

/** A trip's average consumption and its unit. */
data class TripConsumption(
    val averageConsumption: Double?,
    val averageUnit: ConsumptionUnit?
)
