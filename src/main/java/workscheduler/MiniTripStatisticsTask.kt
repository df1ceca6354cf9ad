package workscheduler

interface MiniTripStatisticsTask {
    /**
     * MiniTripStatisticsScheduler implements this with one replaceable 15-minute periodic request.
     */
    fun enqueueWork()
}
