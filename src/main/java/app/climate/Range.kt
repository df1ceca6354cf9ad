package app.climate

/** A remaining range in both units. */
data class Range(
    val kilometers: Long,
    val miles: Long
)
