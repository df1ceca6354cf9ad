/*
 * Fetches the current state of one vehicle, identified by the bmw-vin header; the parsed body is
 * returned directly, so an error status throws.
 */
package com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders

import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleStateApiResponse
import retrofit2.http.GET
import retrofit2.http.Header

interface VehicleStateRemoteProvider {
    @GET("/eadrax-vcs/v4/vehicles/state")
    suspend fun getVehicleState(
        @Header("bmw-vin") vin: String,
    ): VehicleStateApiResponse
}
