/*
 * Adds a bearer access token to each outgoing OkHttp request, first renewing the tokens when the
 * stored ones are missing or older than their lifetime. intercept holds a coroutine mutex while
 * isRefreshRequired reads TokenStore. When renewal is needed, TokenRefreshService builds a new
 * request through three-step auth or refresh, and the chain proceeds with that request. A failure
 * while building it gets one retry for error codes 400 and 401; any other failure is wrapped as a
 * WidgetException.
 */
package app.network.interceptor

import app.auth.TokenRefreshService
import app.logging2.WidgetLogger
import app.network.error.ApiException
import app.network.error.WidgetException
import app.settings.TokenStore
import kotlinx.datetime.Clock
import java.net.HttpURLConnection
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import okhttp3.Interceptor
import okhttp3.Response

public class TokenRefreshInterceptor(
    private val tokenRefreshService: TokenRefreshService,
    private val settingsPreferenceStorage: TokenStore,
    private val clock: Clock,
    private val widgetLogger: WidgetLogger
) : Interceptor {

    // Lets only one request at a time check and refresh the tokens
    private val mutex = Mutex()

    override fun intercept(chain: Interceptor.Chain): Response {
        // runBlocking lets the suspending mutex be used from OkHttp's blocking intercept call. The
        // lock is held through chain.proceed, so calls through this instance run one after
        // another, network time included.
        return runBlocking {
            mutex.lock()
            try {
                val originalRequest = chain.request()
                // When the tokens are judged valid, the stored access token is sent as it is, with
                // no renewal.
                if (!isRefreshRequired) {
                    widgetLogger.log("Token is not expired creating bearer token")
                    return@runBlocking chain.proceed(
                        originalRequest.newBuilder().header("Authorization", "Bearer ${settingsPreferenceStorage.getAccessToken2()}")
                            .build()
                    )
                }
                widgetLogger.log("Token is expired")
                val newRequest = try {
                    // An empty access token needs full three-step auth; a stored one is only
                    // refreshed.
                    if (settingsPreferenceStorage.getAccessToken2().isEmpty()) {
                        widgetLogger.log("Access token is empty, running 3 step auth")
                        tokenRefreshService.runThreeStepAuth(originalRequest)
                    } else {
                        widgetLogger.log("refreshing token with TokenRefreshService")
                        tokenRefreshService.refresh(originalRequest)
                    }
                } catch (earlyException: Exception) {
                    widgetLogger.log("exception in newRequest creation $earlyException")
                    // A failure that is not an ApiException gives a null code and falls to the
                    // else branch.
                    val errorCode = (earlyException as? ApiException)?.errorCode
                    // Only 400 (refresh) and 401 (three-step auth) get a second attempt. That
                    // attempt runs outside this catch, so its exceptions propagate unwrapped.
                    when (errorCode) {
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            val t = tokenRefreshService.refresh(originalRequest)
                            widgetLogger.log("running refresh token after exception was thrown")
                            t
                        }

                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            val t = tokenRefreshService.runThreeStepAuth(originalRequest)
                            widgetLogger.log("401 thrown, running 3 step auth")
                            t
                        }

                        else -> {
                            // Any other failure leaves intercept wrapped: an ApiException as
                            // WidgetApiException, anything else as WidgetSystemError.
                            val widgetException = if (earlyException is ApiException) {
                                val t = WidgetException.WidgetApiException(earlyException)
                                widgetLogger.log("Widget API exception: " + earlyException.cause + " " + earlyException.message)
                                t
                            } else {
                                val t = WidgetException.WidgetSystemError(earlyException)
                                widgetLogger.log("Widget System Error exception: " + earlyException.cause + "  " + earlyException.message)
                                t
                            }
                            widgetLogger.log("Error in newRequest creation is: ${earlyException.message} ${earlyException.cause}")
                            throw widgetException
                        }
                    }
                }
                return@runBlocking chain.proceed(newRequest!!)
            } finally {
                // Unlocking in finally frees waiting requests even when a step throws.
                mutex.unlock()
            }
        }
    }

    private val isRefreshRequired: Boolean
        get() = checkRefreshRequired()

    /**
     * The checks run in order: empty access token, then empty refresh token, then token age. The
     * first match decides.
     */
    private fun checkRefreshRequired(): Boolean =
        when {
            settingsPreferenceStorage.getAccessToken2().isEmpty() -> {
                widgetLogger.log("accessToken is empty have to run 3 step auth")
                true
            }

            settingsPreferenceStorage.getRefreshToken2().isEmpty() -> {
                widgetLogger.log("refreshToken is empty have to run refresh token")
                true
            }

            else -> {
                isTokenExpired()
            }
        }


    /**
     * An empty timestamp counts as expired. Otherwise the token is expired when the milliseconds
     * since the stored timestamp exceed the stored expiry value, which is used as a duration.
     * Example: timestamp 1,000,000, expiry 3,600,000 and now 4,700,000 give a difference of
     * 3,700,000, which is more than 3,600,000, so the token is expired. Both stored strings must
     * parse as Long, or toLong throws.
     */
    private fun isTokenExpired(): Boolean {
        return if (settingsPreferenceStorage.getRefreshTokenTimestamp2().isEmpty()) {
            widgetLogger.log("refresh token timestamp is empty")
            true
        } else {
            val nowTimestamp = clock.now()
            val refreshTokenTimestamp = settingsPreferenceStorage.getRefreshTokenTimestamp2().toLong()
            val refreshTokenExpiresTimestamp = settingsPreferenceStorage.getRefreshTokenExpiresTimestamp2().toLong()
            val timestampDiff = nowTimestamp.toEpochMilliseconds() - refreshTokenTimestamp
            val isExpired = timestampDiff > refreshTokenExpiresTimestamp
            widgetLogger.log("isTimeExpired : $isExpired")
            isExpired
        }
    }
}
