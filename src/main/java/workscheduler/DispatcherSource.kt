package workscheduler

interface DispatcherSource {
    /**
     * MiniTaldeRixScheduler implements this with one replaceable 15-minute periodic request.
     */
    fun enqueueWork()
}
