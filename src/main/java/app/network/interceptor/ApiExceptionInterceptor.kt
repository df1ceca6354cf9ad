package app.network.interceptor

import app.logging2.WidgetLogger
import app.network.error.ApiException
import c60.Interceptor
import c60.Response

/**
 * Turns every unsuccessful response into an [ApiException] carrying the response code and message,
 * logging it before it is thrown.
 */
class ApiExceptionInterceptor(private val widgetLogger: WidgetLogger) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Any G() value other than false passes the response through unchanged.
        when (response.G()) {
            false -> {
                // Code and message are logged before the throw, so the failed response never
                // reaches the caller.
                val apiException: ApiException = ApiException(response.o(), response.H())
                widgetLogger.log("Error thrown in ApiExceptionInterceptor code = ${response.o()}  errorMessage = ${response.H()}")
                throw apiException;
            }

            else -> return response
        }
    }
}
