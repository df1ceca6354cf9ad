/*
 * Holds a fuel reading in which every field is nullable, so any value may be absent.
 */
package app.climate

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class CombustionFuelLevel(
    val range: Range?,
    val remainingFuelPercent: Long?,
    val remainingFuelLiters: Long?,
    val remainingFuelGallons: Long?
)
