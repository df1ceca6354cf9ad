/*
 * Sends each request with stored credentials and recovers when they fail, choosing a path from
 * what TokenStore holds. With a refresh token, it tries the current access token; on a 401 it gets
 * a refreshed request from TokenRefreshServiceCN and retries once. With only an app refresh token
 * and an ID token, it rebuilds the request through refreshIdToken, and with neither it fails. A
 * mutex serialises the whole exchange. Every exception, including network errors from proceed,
 * leaves intercept as a WidgetException.
 */
package app.network.interceptor

import app.auth.TokenRefreshServiceCN
import app.logging2.WidgetLogger
import app.network.error.ApiException
import app.network.error.WidgetException
import app.settings.TokenStore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import okhttp3.Interceptor
import okhttp3.Response

public class TokenRefreshInterceptorCN(
    private val tokenRefreshService: TokenRefreshServiceCN,
    private val settingsPreferenceStorage: TokenStore,
    private val logger: WidgetLogger
) : Interceptor {

    // Lets only one request at a time check and refresh the tokens
    private val mutex = Mutex()

    override fun intercept(chain: Interceptor.Chain): Response {
        return runBlocking {
            mutex.lock()
            try {
                val request = chain.request()
                logger.log("TokenRefreshInterceptorCN_request: ${request.url}")
                val response = try {
                    when {
                        hasRefreshToken() -> {
                            logger.log("nw_refresh_token exists")
                            val newRequest = request.newBuilder().header("Authorization", "Bearer ${settingsPreferenceStorage.getAccessToken2()}")
                                .build()

                            val originalResponse = chain.proceed(newRequest)
                            // Only a 401 triggers the retry. Other codes are returned unchanged,
                            // and the retried response is returned whatever its code.
                            if (originalResponse.code == 401) {
                                logger.log("nw_access_token is expired")
                                // The first response is closed before the second proceed so that
                                // its body is released.
                                originalResponse.close()
                                val updatedRequest = tokenRefreshService.refresh(newRequest)
                                chain.proceed(updatedRequest!!)
                            } else {
                                originalResponse
                            }
                        }

                        hasCredentials() -> {
                            logger.log("nw_access_token does not exist")
                            val updatedRequest = tokenRefreshService.refreshIdToken(request)
                            chain.proceed(updatedRequest!!)
                        }

                        else -> {
                            logger.log("log info does not exist")
                            // The catch below takes this and rethrows it as a WidgetApiException
                            // carrying code 401.
                            throw ApiException(401, "Please log in to Contoso Companion")
                        }
                    }
                } catch (exception: Exception) {
                    if (exception is ApiException) {
                        logger.log("ApiException(${exception.errorCode}, ${exception.errorMessage})")
                        throw WidgetException.WidgetApiException(exception)
                    } else {
                        logger.log(exception.toString())
                        throw WidgetException.WidgetSystemError(exception)
                    }
                }
                logger.log("TokenRefreshInterceptorCN_response: $response")
                return@runBlocking response
            } finally {
                // Released in finally so that a thrown WidgetException does not leave later
                // requests waiting on the lock.
                mutex.unlock()
            }
        }
    }

    private fun hasRefreshToken(): Boolean =
        settingsPreferenceStorage.getRefreshToken2().isNotEmpty()

    /**
     * Both values must be non-empty; if either is missing, the request goes to the no-credentials
     * branch.
     */
    private fun hasCredentials(): Boolean =
        settingsPreferenceStorage.getAppRefreshToken2().isNotEmpty() && settingsPreferenceStorage.getIdToken2().isNotEmpty()
}
