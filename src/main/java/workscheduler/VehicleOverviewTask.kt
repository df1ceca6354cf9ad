/*
 * Callers start the repeating background job of BMWVehicleOverviewScheduler through this single
 * enqueueWork method.
 */
package workscheduler

interface VehicleOverviewTask {
    fun enqueueWork()
}
