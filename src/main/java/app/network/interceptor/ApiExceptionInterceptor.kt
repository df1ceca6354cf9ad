package app.network.interceptor

import app.logging2.WidgetLogger
import app.network.error.ApiException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns every unsuccessful response into an [ApiException] carrying the response code and message,
 * logging it before it is thrown.
 */
class ApiExceptionInterceptor(private val widgetLogger: WidgetLogger) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Any isSuccessful value other than false passes the response through unchanged.
        when (response.isSuccessful) {
            false -> {
                // Code and message are logged before the throw, so the failed response never
                // reaches the caller.
                val apiException: ApiException = ApiException(response.code, response.message)
                widgetLogger.log("Error thrown in ApiExceptionInterceptor code = ${response.code}  errorMessage = ${response.message}")
                response.close()
                throw apiException;
            }

            else -> return response
        }
    }
}
