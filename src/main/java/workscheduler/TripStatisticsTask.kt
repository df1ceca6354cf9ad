/*
 * BMWTripStatisticsScheduler implements this, enqueueing its periodic WorkManager job when
 * enqueueWork is called.
 */
package workscheduler

interface TripStatisticsTask {
    fun enqueueWork()
}
