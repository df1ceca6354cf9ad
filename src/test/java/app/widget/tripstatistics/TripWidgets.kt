package app.widget.tripstatistics

import app.network.WidgetBackend
import com.torvatec.native_extension_flutter_plugin.src.HomeScreen
import testing.startAppAccepted
import unnamed.Brand
import unnamed.ConsumptionUnit
import unnamed.DistanceUnit2
import unnamed.PbLastTrip
import unnamed.PbMonthlyStatistics
import unnamed.PbTripConsumption
import unnamed.PbTripDistance
import unnamed.PbTripDuration
import unnamed.PbTrips
import unnamed.TripStatus

/** Dart's side for the trip widgets: the app started, and the config, the car and its trips sent to the widgets. */
object TripWidgets {
    /** Five trips this month, the last one 12.4 km in 25 minutes with 15.2 kWh/100 km. */
    fun trips() = PbTrips(
        "2025-01-01T10:00:00Z", TripStatus.SUCCESS,
        PbLastTrip(PbTripDistance(12.4, DistanceUnit2.KILOMETERS), PbTripDuration(1500, "s"), null,
            PbTripConsumption(15.2, ConsumptionUnit.KWH_100KM), "trip-7"),
        PbMonthlyStatistics(5, 120.0, DistanceUnit2.KILOMETERS, null, PbTripConsumption(16.0, ConsumptionUnit.KWH_100KM)),
        "2024-06-01", null,
    )

    /** Starts the app and sends what Dart sends for a [brand] car; returns the id of a widget of [receiver] placed on the home screen. */
    fun start(brand: Brand, receiver: Class<*>, withTrips: Boolean = true): Int {
        // The widget backend as the status widgets' tests set it up: Flutter's stored REST host and id token.
        WidgetBackend().secure("id_token", "ID-1")
        HomeScreen.startWorkManager()
        startAppAccepted()
        HomeScreen.toWidgets("updateAppConfig", HomeScreen.appConfig(brand))
        HomeScreen.toWidgets("updateVehicleData", HomeScreen.vehicleData(brand))
        HomeScreen.toWidgets("updateVehicleState", HomeScreen.vehicleState())
        if (withTrips) HomeScreen.toWidgets("updateTrips", trips())
        return HomeScreen.place(receiver)
    }

    fun idleUntilDrawn(id: Int, done: () -> Boolean) = HomeScreen.idleUntil { HomeScreen.drawn(id) && done() }
}
