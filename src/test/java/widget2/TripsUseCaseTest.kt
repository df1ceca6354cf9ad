/*
 * Checks that TripsUseCase fetches trip statistics with the vehicle's VIN and a unit-preference
 * header, and stores the parsed reply in the trips cache. A trip is saved before the call so that
 * its units can reach the header. The routed JSON then becomes the cached model.
 */
package widget2

import app.network.WidgetBackend
import app.network.WidgetBackend.Companion.VIN
import app.vehicle.ConsumptionUnit
import app.vehicle.LastTripData
import app.vehicle.TripConsumption
import app.vehicle.TripHistoryStatus
import app.vehicle.TripsDataModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripsUseCaseTest {
    private val backend = WidgetBackend()

    @After
    fun close() = backend.close()

    @Test
    fun tripsAreFetchedWithTheUnitLabelAndCached() = with(backend) {
        signIn()
        tokens.setAccessToken("ACCESS-1")
        tokens.setRefreshToken("REFRESH-1")
        // The last cached trip gives the consumption units of the label.
        trips.save(TripsDataModel(null, TripHistoryStatus.Success, LastTripData(null, null, null,
            TripConsumption(40.0, ConsumptionUnit.MilesPerGallon), TripConsumption(30.0, ConsumptionUnit.KWhPer100Miles)), null, null, null))
        route("/eadrax-suscs/v1/vehicles/sustainability/widget", """{"status": "Success", "firstTripDate": "2024-05-01",
            "lastTrip": {"id": "T-2", "distance": {"distance": 12.5, "distanceUnit": "MI"}, "duration": {"duration": 1800},
                "electricConsumption": {"averageConsumption": 25.0, "averageUnit": "KILOWATT_HOUR_PER_100MILES"}},
            "monthly": {"totalTrips": 7, "totalDistance": 120.0, "totalDistanceUnit": "MI"}}""")

        // Runs once and takes the first emission, after which the cache is read.
        first(TripsUseCase(cnProviders().tripsProvider, vehicleData, trips, appConfig).execute(Unit))

        val request = requests().single()
        assertEquals(VIN, request.getHeader("bmw-vin"))
        // The ec and fc fields match the cached trip's KWhPer100Miles and MilesPerGallon units.
        assertEquals("d=MI;p=B;v=G;ec=KWH100MI;fc=MPG;", request.getHeader("bmw-units-preferences"))
        val cached = trips.load()!!
        assertEquals(TripHistoryStatus.Success, cached.status)
        assertEquals("T-2", cached.lastTrip!!.id)
        // The reply has only electric consumption, so fuel consumption is null even though the
        // earlier cache held 40 MPG. The new trip replaces the old one rather than merging with
        // it.
        assertEquals(null, cached.lastTrip!!.fuelConsumption)
        // The JSON's totalTrips of 7 is read back as a Long.
        assertEquals(7L, cached.monthly!!.totalTrips)
        assertEquals("2024-05-01", cached.firstTripDate)
    }
}
