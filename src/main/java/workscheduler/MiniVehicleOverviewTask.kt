/*
 * Single-method contract that MiniVehicleOverviewScheduler implements to enqueue its periodic
 * background job.
 */
package workscheduler

interface MiniVehicleOverviewTask {
    fun enqueueWork()
}
