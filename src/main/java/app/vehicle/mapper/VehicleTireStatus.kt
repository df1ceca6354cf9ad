/*
 * Holds a nullable list of tire issues, kept in given order.
 */
package app.vehicle.mapper

data class VehicleTireStatus(val rankedIssues: List<VehicleTireStatusIssue>?)
