/*
 * Checks that a first vehicle-status fetch with no stored tokens runs the whole login against a
 * mock backend. The login fetches the OAuth config, calls authenticate twice (for an
 * authorization, then for a redirect carrying the code) and exchanges the code for tokens. Only
 * then does it fetch state and demands with the new bearer token. The test queues canned answers
 * per path with route, runs the use case once, and then inspects the stored tokens and the
 * recorded requests in order.
 */
package app.auth2

import app.network.WidgetBackend
import app.network.WidgetBackend.Companion.DEMANDS
import app.network.WidgetBackend.Companion.STATE
import app.network.form
import java.util.Base64
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vehicle.status.domain.VehicleStatusUseCase

@RunWith(RobolectricTestRunner::class)
class ThreeStepAuthenticationUseCaseTest {
    /**
     * The backend owns the mock server, so close after each test shuts it down.
     */
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    @Test
    fun firstFetchWithoutTokensLogsInWithPkceAndStoresTheTokens() = with(backend) {
        signIn()
        // Values saved with secure show up in later requests: the id token in the authorization
        // form, the key as the config call's header.
        secure("id_token", "ID-1")
        secure("Ocp-Apim-Subscription-Key", "KEY-1")
        route("/eadrax-ucs/v1/presentation/oauth/config", """{"clientId": "widget", "clientSecret": "secret",
            "gcdmBaseUrl": "$url", "returnUrl": "com.fenmetix.widget://oauth", "tokenEndpoint": "$url/gcdm/oauth/token",
            "scopes": ["openid", "vehicles"]}""")
        // The same path is routed twice. The assertions below expect the first call to get the
        // authorization AUTH-1 and the second to get the 302 whose Location carries CODE-1.
        route("/gcdm/oauth/authenticate", """{"redirect_to": "redirect_uri=com.fenmetix.widget://oauth?authorization=AUTH-1"}""")
        route("/gcdm/oauth/authenticate", MockResponse().setResponseCode(302).setHeader("Location", "com.fenmetix.widget://oauth?code=CODE-1"))
        route("/gcdm/oauth/token", """{"access_token": "ACCESS-1", "refresh_token": "REFRESH-1", "gcid": "GCID-1",
            "id_token": "ID-2", "expires_in": 3600}""")
        // State and demands come from the backend's shared fixtures; their counts are checked at
        // the end.
        route("/eadrax-vcs/v4/vehicles/state", STATE)
        route("/eadrax-slcs/v1/demands", DEMANDS)

        // The rest of the world's widgets fetch the vehicle status through the lazy providers.
        val providers = rowProviders()
        // first takes only the use case's first emission, which is enough to run the login and
        // both fetches.
        first(VehicleStatusUseCase(providers.vehicleStateProvider, providers.vehicleDemandsProvider, vehicleState, vehicleData, tokens).execute(Unit))

        // The stored id token is ID-2 from the token response, replacing the ID-1 seeded before
        // the run.
        assertEquals(listOf("ACCESS-1", "REFRESH-1", "GCID-1", "ID-2"),
            listOf(tokens.getAccessToken2(), tokens.getRefreshToken2(), tokens.getGcid2(), tokens.getIdToken2()))
        val requests = requests()
        assertEquals(listOf("/eadrax-ucs/v1/presentation/oauth/config", "/gcdm/oauth/authenticate", "/gcdm/oauth/authenticate",
            "/gcdm/oauth/token"), requests.take(4).map { it.path })
        // Destructuring takes the first four recorded requests, which matches the login calls in
        // order.
        val (config, authorization, redirect, token) = requests
        assertEquals("KEY-1", config.getHeader("Ocp-Apim-Subscription-Key"))
        assertEquals("ID-1", authorization.form()["id_token"])
        assertEquals("openid vehicles", authorization.form()["scope"])
        assertEquals("AUTH-1", redirect.form()["authorization"])
        // The session cookie is built from the authorization value, GCDMSSO=AUTH-1.
        assertEquals("GCDMSSO=AUTH-1", redirect.getHeader("Cookie"))
        assertEquals("CODE-1", token.form()["code"])
        // Basic auth encodes clientId:clientSecret from the config response, here "widget:secret".
        assertEquals("Basic " + Base64.getEncoder().encodeToString("widget:secret".toByteArray()), token.getHeader("Authorization"))
        // The challenge sent with the redirect step is the S256 hash of the verifier sent for the token.
        assertEquals(PkceCodesImpl().computeCodeChallenge(token.form()["code_verifier"]!!), redirect.form()["code_challenge"])
        // The two requests after login, state and demands, both carry the new access token.
        assertEquals(listOf("Bearer ACCESS-1", "Bearer ACCESS-1"), requests.drop(4).map { it.getHeader("Authorization") })
        // Demands are always merged here: one counted message and three open services.
        assertEquals(1L to 3L, vehicleState.load()!!.run { numberOfCheckControlMessages to numberOfRequiredServices })
    }
}
