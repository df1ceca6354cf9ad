package app.network.interceptor

import app.logging2.WidgetLogger
import app.network.error.ApiException
import app.settings.TokenStore
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Always reads the API base URL from preferenceStorage so interceptor properly adds new url after it was changed.
 * Requests are cancelled while the stored base URL is the invalid placeholder.
 */
class BaseUrlInterceptor(private val preferenceStorage: TokenStore, private val widgetLogger: WidgetLogger) :
    Interceptor {

    // Replaces only the host of the request URL with the host of the given base URL
    private fun Request.replaceBaseUrl(newBaseUrl: String): Request {
        val newUrl = url.newBuilder().host(newBaseUrl.toHttpUrl().host).build()
        return newBuilder().url(newUrl).build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The host is read on every request and again for the rewrite. Any stored value containing
        // the placeholder fails fast with a 404 ApiException, and nothing is sent.
        return if (preferenceStorage.getOmcApiHost2().contains("https://invalid-url.example")) {
            widgetLogger.log("invalid URL cancelling request")
            throw ApiException(404, "Incorrect base URL")
        } else chain.proceed(request.replaceBaseUrl(preferenceStorage.getOmcApiHost2() + "/"))
    }
}
