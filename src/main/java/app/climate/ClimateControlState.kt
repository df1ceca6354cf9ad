/*
 * Mapped climate snapshot; the activity is null when the protobuf field is null.
 */
package app.climate

data class ClimateControlState(
    val climateControlActivityType: ClimateActivityType?,
    val remainingMinutes: Long?,
)
