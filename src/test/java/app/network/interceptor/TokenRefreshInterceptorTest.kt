/*
 * Drives the token refresh path of the widget network stack against routed fake responses on a
 * shared WidgetBackend. The China and Hong Kong providers answer a 401 by refreshing the token and
 * retrying the same request, while the rest-of-world providers refresh an expired token before the
 * request is sent. Each test first stores tokens through storeTokens, then routes the responses in
 * the order they will be used, runs the status use case, and reads the recorded requests back. The
 * last test checks that a server error and a missing host both reach the use case as ApiException
 * with an error code.
 */
package app.network.interceptor

import app.network.WidgetBackend
import app.network.WidgetBackend.Companion.STATE
import app.network.error.ApiException
import app.network.form
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vehicle.status.VehicleStatusUseCase

@RunWith(RobolectricTestRunner::class)
class TokenRefreshInterceptorTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    /** The vehicle status as the CN and HK widgets fetch it; the demands toggle is cached off. */
    private fun WidgetBackend.fetchStatus(providers: app.network.RemoteProviders) = first(VehicleStatusUseCase(
        providers.vehicleStateProvider, providers.vehicleDemandsProvider, vehicleState, vehicleData, toggles, tokens,
        providers.togglesProvider).execute(Unit))

    /**
     * Gives every test a signed-in user with known access, refresh and gcid values, and turns the
     * demands toggle off, which the China test's last assertion on the state's own counts depends
     * on.
     */
    private fun WidgetBackend.storeTokens() {
        signIn()
        toggles.seamLeadDemands = false
        tokens.setAccessToken("ACCESS-1")
        tokens.setRefreshToken("REFRESH-1")
        tokens.setGcid("GCID-1")
    }

    @Test
    fun chinaRefreshesAfterA401AndRetriesWithTheWidgetHeaders() = with(backend) {
        storeTokens()
        // The login nonce of the CN refresh lies in the phone's secure store under the gcid.
        context.getSharedPreferences("secure_store", Context.MODE_PRIVATE).edit().putString("GCID-1", "NONCE-1").commit()
        // The same path is routed twice: the first answer is a 401 and the second is the real
        // state, so only the retry after the refresh gets the body.
        route("/eadrax-vcs/v4/vehicles/state", "", 401)
        route("/eadrax-vcs/v4/vehicles/state", STATE)
        route("/eadrax-coas/v3/oauth/token/widget", """{"access_token": "ACCESS-2", "refresh_token": "REFRESH-2", "expires_in": 3600}""")

        fetchStatus(cnProviders())

        assertEquals("ACCESS-2" to "REFRESH-2", tokens.getAccessToken2() to tokens.getRefreshToken2())
        // The first three requests in the order the server received them: the rejected call, the
        // refresh, and the retry.
        val (expired, refresh, retried) = requests()
        assertEquals(listOf("Bearer ACCESS-1", "Bearer ACCESS-2"), listOf(expired, retried).map { it.getHeader("Authorization") })
        assertEquals("NONCE-1", refresh.getHeader("x-login-nonce"))
        assertEquals(tokens.getDeviceId(), refresh.getHeader("deviceId"))
        // The refresh is form-encoded, with grant type refresh_token and the refresh token stored
        // before the call.
        assertEquals(mapOf("grant_type" to "refresh_token", "refresh_token" to "REFRESH-1"), refresh.form())
        for (request in listOf(expired, refresh, retried)) {
            assertEquals("GCID-1", request.getHeader("x-gcid"))
            assertEquals("android_widget", request.getHeader("BMW-request-source"))
            // Each request carries the same value in both correlation headers.
            assertEquals(request.getHeader("x-correlation-id"), request.getHeader("BMW-Correlation-Id"))
            // The CN session id is kept in the token store and sent with every request.
            assertEquals(tokens.getCustomSessionId2(), request.getHeader("BMW-Session-ID"))
            // android(<release>);<brand>;<version name>(<version code>);<region>
            assertTrue(request.getHeader("x-user-agent")!!.run { startsWith("android(") && contains(";bmw;") && endsWith(";cn") })
        }
        // Without the demands, the state's own counts are kept.
        assertEquals(2L to 2L, vehicleState.load()!!.run { numberOfCheckControlMessages to numberOfRequiredServices })
    }

    @Test
    fun hongKongRefreshesAfterA401() = with(backend) {
        storeTokens()
        route("/eadrax-vcs/v4/vehicles/state", "", 401)
        route("/eadrax-vcs/v4/vehicles/state", STATE)
        route("/eadrax-hkcos/v1/oauth/token", """{"access_token": "ACCESS-2", "refresh_token": "REFRESH-2"}""")

        fetchStatus(hkProviders())

        assertEquals("ACCESS-2" to "REFRESH-2", tokens.getAccessToken2() to tokens.getRefreshToken2())
        val (expired, refresh, retried) = requests()
        assertEquals("/eadrax-hkcos/v1/oauth/token", refresh.path)
        assertEquals(listOf("Bearer ACCESS-1", "Bearer ACCESS-2"), listOf(expired, retried).map { it.getHeader("Authorization") })
    }

    @Test
    fun restOfWorldRefreshesAnExpiredTokenBeforeTheRequest() = with(backend) {
        storeTokens()
        // The refresh timestamp lies 7,200,000 ms (two hours) in the past and the expiry is
        // 3,600,000 ms (one hour), so the token is already expired and is refreshed before the
        // state request, with no 401 round trip.
        tokens.setRefreshTokenTimestamp((System.currentTimeMillis() - 7_200_000).toString())
        tokens.setRefreshTokenExpiresTimestamp("3600000")
        // The config points the gcdm base url back at the fake server, so the refresh lands on the
        // /gcdm/oauth/token route.
        route("/eadrax-ucs/v1/presentation/oauth/config", """{"clientId": "widget", "clientSecret": "secret", "gcdmBaseUrl": "$url"}""")
        route("/gcdm/oauth/token", """{"access_token": "ACCESS-2", "refresh_token": "REFRESH-2", "gcid": "GCID-1", "id_token": "ID-2"}""")
        route("/eadrax-vcs/v4/vehicles/state", STATE)
        route("/eadrax-slcs/v1/demands", "{}")
        val providers = rowProviders()

        first(vehicle.status.domain.VehicleStatusUseCase(providers.vehicleStateProvider, providers.vehicleDemandsProvider,
            vehicleState, vehicleData, tokens).execute(Unit))

        assertEquals("ACCESS-2" to "REFRESH-2", tokens.getAccessToken2() to tokens.getRefreshToken2())
        // Keyed by path, because this test does not depend on the order of the config, token,
        // state and demands requests.
        val requests = requests().associateBy { it.requestUrl!!.encodedPath }
        assertEquals(mapOf("grant_type" to "refresh_token", "refresh_token" to "REFRESH-1"), requests["/gcdm/oauth/token"]!!.form())
        assertEquals("Bearer ACCESS-2", requests["/eadrax-vcs/v4/vehicles/state"]!!.getHeader("Authorization"))
    }

    @Test
    fun serverErrorsAndTheMissingHostReachTheUseCaseAsApiException() = with(backend) {
        storeTokens()
        route("/eadrax-vcs/v4/vehicles/state", "", 500)
        val providers = cnProviders()
        // The 500 answer surfaces as an ApiException whose errorCode is 500.
        assertEquals(500, (runCatching { fetchStatus(providers) }.exceptionOrNull() as ApiException).errorCode)

        // Logged out, Flutter's storage holds no host: requests stop before the network.
        secureStorage.edit().remove(WidgetBackend.SECURE_PREFIX + "omc_api_host").commit()
        assertEquals(404, (runCatching { fetchStatus(providers) }.exceptionOrNull() as ApiException).errorCode)
        // Only the first call reached the server; without a host, the second failed with 404
        // before anything was sent.
        assertEquals(1, requests().size)
    }
}
