/*
 * Holds the optional tire state for each of the four wheel positions.
 */
package app.vehicle.mapper

data class TiresState (val leftFront : VehicleTire? , val leftRear : VehicleTire? , val rightFront : VehicleTire? , val rightRear : VehicleTire?)
