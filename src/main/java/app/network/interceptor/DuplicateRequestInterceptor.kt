/*
 * Lets only one request per exact URL string run at a time; a second one is cancelled and fails
 * with RequestInProgressException.
 */
package app.network.interceptor

import app.logging2.WidgetLogger
import app.network.error.WidgetException
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap

class DuplicateRequestInterceptor(private val widgetLogger: WidgetLogger) : Interceptor {
    private val inFlightRequests = ConcurrentHashMap<String, Boolean>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestUrl = request.url.toString()

        // putIfAbsent is atomic, so of two concurrent calls for one URL exactly one gets null and
        // proceeds; URLs differing only in query are distinct.
        if (inFlightRequests.putIfAbsent(requestUrl, true) != null) {
            // Cancel the call if the same URL is already in flight
            chain.call().cancel()
            widgetLogger.log("Canceling request because it's already in progress.. $requestUrl")
            throw WidgetException.RequestInProgressException(Exception("Request already in progress: $requestUrl"))
        }
        return try {
            chain.proceed(request)
        } finally {
            // Removing in finally frees the URL even when proceed throws.
            inFlightRequests.remove(requestUrl)
        }
    }
}
