/*
 * Holds an OpeningState and a RoofState for the roof; either one may be null.
 */
package app.climate

data class VehicleRoofState(
    val roofState: OpeningState?,
    val roofStateType: RoofState?
)
