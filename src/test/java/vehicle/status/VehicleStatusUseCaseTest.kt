/*
 * Runs VehicleStatusUseCase against a WidgetBackend that answers routed paths and records each
 * request. It checks which endpoints are called, with which headers, and what ends up in the
 * vehicle-state cache and the toggles. The demands toggle decides whether the demands endpoint is
 * fetched, and the toggle's value is cached between fetches.
 */
package vehicle.status

import android.os.Build
import app.network.WidgetBackend
import app.network.WidgetBackend.Companion.DEMANDS
import app.network.WidgetBackend.Companion.STATE
import app.network.WidgetBackend.Companion.VIN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VehicleStatusUseCaseTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    /** The status use case that this build's region (CN, from the package name) gets. */
    private fun WidgetBackend.fetchStatus() = cnProviders().let {
        // Builds the use case from the CN providers and the backend's stores, then passes its
        // execute result to first to get one result per call.
        first(VehicleStatusUseCase(it.vehicleStateProvider, it.vehicleDemandsProvider, vehicleState, vehicleData, toggles, tokens,
            it.togglesProvider).execute(Unit))
    }

    /**
     * Signs in, stores the access, refresh and GCID tokens the requests carry, and routes the
     * state and demands paths to canned responses.
     */
    private fun WidgetBackend.signInWithTokens() {
        signIn()
        tokens.setAccessToken("ACCESS-1")
        tokens.setRefreshToken("REFRESH-1")
        tokens.setGcid("GCID-1")
        route("/eadrax-vcs/v4/vehicles/state", STATE)
        route("/eadrax-seamlead/api/v1/demands", DEMANDS)
    }

    @Test
    fun withTheDemandsToggleOnTheStateAndItsCnDemandsAreMergedIntoTheCache() = with(backend) {
        signInWithTokens()
        // A null entry comes before the active flag, so reading the flag list has to skip it.
        route("/eadrax-fts/v2/flags", """{"flags": [null, {"flagId": "seam-lead-demands-flag-toggle", "isActive": true}]}""")

        fetchStatus()

        val requests = requests().associateBy { it.requestUrl!!.encodedPath }
        // The device id query parameter is the brand and the model joined by a plus sign and
        // upper-cased.
        assertEquals("${Build.BRAND}+${Build.MODEL}".uppercase(), requests["/eadrax-fts/v2/flags"]!!.requestUrl!!.queryParameter("x-device-id"))
        assertEquals(VIN, requests["/eadrax-vcs/v4/vehicles/state"]!!.getHeader("bmw-vin"))
        val demands = requests["/eadrax-seamlead/api/v1/demands"]!!
        assertEquals(listOf("GCID-1", VIN, "MGU"), listOf("bmw-gcid", "bmw-vin", "bmw-head-unit-type").map { demands.getHeader(it) })
        // One counted message (engine oil never counts) and three open services from the state and the demands.
        val state = vehicleState.load()!!
        assertEquals(1L to 3L, state.numberOfCheckControlMessages to state.numberOfRequiredServices)
        assertEquals("2025-01-01T10:00:00Z", state.lastUpdatedAt)
        assertEquals(true, toggles.seamLeadDemands)
    }

    @Test
    fun theToggleIsAskedOncePerDayAndOffFetchesOnlyTheState() = with(backend) {
        signInWithTokens()
        route("/eadrax-fts/v2/flags", """{"flags": [{"flagId": "seam-lead-demands-flag-toggle", "isActive": false}]}""")

        fetchStatus()
        fetchStatus()
        // A day and a second later the cached toggle has expired and is asked again.
        val stored = context.getSharedPreferences("remote_toggle_data", 0)
        val date = stored.getLong("remote_toggle_seam_lead_demands_date_key", 0)
        stored.edit().putLong("remote_toggle_seam_lead_demands_date_key", date - 86_401).commit()
        fetchStatus()

        // The first fetch asks for the flag and then the state, the second reuses the cached flag,
        // and the third asks for both again. With the toggle off, the demands path is never
        // requested.
        assertEquals(listOf("/eadrax-fts/v2/flags", "/eadrax-vcs/v4/vehicles/state", "/eadrax-vcs/v4/vehicles/state",
            "/eadrax-fts/v2/flags", "/eadrax-vcs/v4/vehicles/state"), requests().map { it.requestUrl!!.encodedPath })
        assertEquals(false, toggles.seamLeadDemands)
        // Without demands the counts come from the state alone, two and two.
        assertEquals(2L to 2L, vehicleState.load()!!.run { numberOfCheckControlMessages to numberOfRequiredServices })
    }
}
