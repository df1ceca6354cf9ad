// Stands in for the app-monitoring SDK's request context: the thread and time at which an action was requested.
package provider

data class RequestContext(val threadName: String, val timeMillis: Long)

class RequestContextProvider {
    fun get(): RequestContext = RequestContext(Thread.currentThread().name, System.currentTimeMillis())

    companion object {
        @JvmStatic val instance: RequestContextProvider = RequestContextProvider()
    }
}
