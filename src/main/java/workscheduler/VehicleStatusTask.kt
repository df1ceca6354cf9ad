/*
 * Implemented by BMWVehicleStatusScheduler, whose enqueueWork schedules its unique 15-minute
 * periodic job.
 */
package workscheduler

interface VehicleStatusTask {
    fun enqueueWork()
}
