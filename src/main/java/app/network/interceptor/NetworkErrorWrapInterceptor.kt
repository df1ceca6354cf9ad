package app.network.interceptor

import app.network.error.HttpException
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * IOExceptions (e.g. when there is no connection) are rethrown unchanged so the error screen can check for them;
 * any other failure is wrapped into [HttpException].
 */
class NetworkErrorWrapInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (e: Throwable) {
            // Catching Throwable also wraps runtime exceptions and errors from later interceptors.
            // Only IOException and its subclasses pass through unchanged.
            when (e) {
                is IOException -> throw e
                else -> throw HttpException(e)
            }
        }
    }
}
