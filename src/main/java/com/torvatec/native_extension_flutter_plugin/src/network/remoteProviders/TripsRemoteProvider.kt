/*
 * Fetches sustainability trip data for the widget, identifying the vehicle by the bmw-vin header
 * and passing the units preference as a header; an error status throws rather than returning a
 * Response.
 */
package com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders

import com.torvatec.native_extension_flutter_plugin.src.model.api.trips.TripsApiResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface TripsRemoteProvider {
    @GET("/eadrax-suscs/v1/vehicles/sustainability/widget")
    suspend fun getTrips(
        @Header("bmw-vin") vin: String,
        @Header ("bmw-units-preferences") unitsPreferences: String
    ): TripsApiResponse
}
