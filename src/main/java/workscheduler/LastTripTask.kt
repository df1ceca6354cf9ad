package workscheduler

interface LastTripTask {
    /**
     * BMWLastTripScheduler implements this with one replaceable 15-minute periodic request.
     */
    fun enqueueWork()
}
