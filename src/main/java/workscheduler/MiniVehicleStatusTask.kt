/*
 * Implemented by MiniVehicleStatusScheduler, whose enqueueWork registers its 15-minute periodic
 * WorkManager job.
 */
package workscheduler

interface MiniVehicleStatusTask {
    fun enqueueWork()
}
