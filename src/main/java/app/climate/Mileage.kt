package app.climate

/** The vehicle's mileage and when it was read. */
data class Mileage(
    val kilometers: Long,
    val timestampInEpochMillis: Long
)
