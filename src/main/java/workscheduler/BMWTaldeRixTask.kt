package workscheduler

interface BMWTaldeRixTask {
    /**
     * BMWTaldeRixScheduler implements this with one replaceable 15-minute periodic request.
     */
    fun enqueueWork()
}
