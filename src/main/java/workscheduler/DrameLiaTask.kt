package workscheduler

interface DrameLiaTask {
    /**
     * DrameLiaScheduler implements this with one replaceable 15-minute periodic request.
     */
    fun enqueueWork()
}
