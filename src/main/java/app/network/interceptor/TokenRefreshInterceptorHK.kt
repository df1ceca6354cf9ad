/*
 * Adds bearer authorization from TokenStore to each request and retries once through
 * TokenRefreshServiceHK after a 401. When no refresh token is stored, a request is built through
 * refreshIdToken if the app refresh token and ID token both exist. A Mutex held under runBlocking
 * serializes the whole exchange, refreshes included, and every failure is rethrown as a
 * WidgetException.
 */
package app.network.interceptor

import app.auth.TokenRefreshServiceHK
import app.logging2.WidgetLogger
import app.network.error.ApiException
import app.network.error.WidgetException
import app.settings.TokenStore
import okhttp3.Interceptor
import okhttp3.Response
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TokenRefreshInterceptorHK(
    private val tokenRefreshService: TokenRefreshServiceHK,
    private val settingsPreferenceStorage: TokenStore,
    private val logger: WidgetLogger
) : Interceptor {
    // Lets only one request at a time use or refresh the stored tokens
    private val mutex = Mutex()

    override fun intercept(chain: Interceptor.Chain): Response {
        // runBlocking holds the OkHttp thread until the locked block finishes, because intercept
        // must return a Response synchronously.
        return runBlocking {
            mutex.withLock {
                val request = chain.request()
                val url = request.url
                logger.log("TokenRefreshInterceptorHK_request: $url")
                val response = try {
                    // An empty app refresh token or ID token here ends in ApiException 401 before
                    // any network call.
                    if (hasStoredToken()) {
                        logger.log("nw_refresh_token exists")
                        val newRequest = request.newBuilder()
                            .header(
                                "Authorization",
                                "Bearer ${settingsPreferenceStorage.getAccessToken2()}"
                            )
                            .build()

                        val response = chain.proceed(newRequest)
                        // The first response is closed to release it before the retry; a 401 from
                        // the retried request is returned unchanged.
                        if (response.code == 401) {
                            logger.log("nw_access_token is expired")
                            response.close()
                            val refreshedRequest = tokenRefreshService.refresh(newRequest)
                            // A null from refresh makes this assertion throw, which surfaces as
                            // WidgetSystemError.
                            chain.proceed(refreshedRequest!!)
                        } else {
                            response
                        }
                    } else {
                        if (hasCompleteTokens()) {
                            logger.log("nw_access_token does not exist")
                            val newRequest = tokenRefreshService.refreshIdToken(request)
                            chain.proceed(newRequest!!)
                        } else {
                            logger.log("log info does not exist")
                            throw ApiException(401, "Please log in to Example App")
                        }
                    }
                } catch (e: Exception) {
                    // The login ApiException thrown above is caught here too, so callers see it as
                    // WidgetApiException.
                    when (e) {
                        is ApiException -> {
                            logger.log("ApiException(${e.errorCode}, ${e.errorMessage})")
                            throw WidgetException.WidgetApiException(e)
                        }
                        else -> {
                            logger.log(e.toString())
                            throw WidgetException.WidgetSystemError(e)
                        }
                    }
                }

                logger.log("TokenRefreshInterceptorHK_response: $response")
                response
            }
        }
    }

    private fun hasCompleteTokens(): Boolean {
        return settingsPreferenceStorage.getAppRefreshToken2().isNotEmpty() &&
                settingsPreferenceStorage.getIdToken2().isNotEmpty()
    }

    private fun hasStoredToken(): Boolean {
        return settingsPreferenceStorage.getRefreshToken2().isNotEmpty()
    }
}
