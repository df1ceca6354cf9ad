/*
 * Fetches a vehicle image as a raw ResponseBody wrapped in a Response, so the caller checks the
 * status and must read and close the body. The darkMode argument goes out as the
 * bmw-app-vehicle-type header, and small goes out as a true or false query value.
 */
package com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface VehicleImageRemoteProvider {

    @GET("/eadrax-ics/v4/presentation/vehicles/images")
    suspend fun getVehicleImage(
        @Header("bmw-vin") vin: String,
        @Header("bmw-app-vehicle-type") darkMode: String,
        @Query("carView") carView: String,
        @Query("small") small: Boolean,
    ): Response<ResponseBody>
}
