/*
 * Fetches vehicle demands through two endpoints that take identical headers (gcid, VIN, head-unit
 * type) plus a fixed x-identity-provider header. Both parse into the same response type, and an
 * error status throws.
 */
package com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders

import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleDemandsApiResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

interface VehicleDemandsRemoteProvider {
    @Headers("x-identity-provider: bmw-gcid")
    @GET("/eadrax-slcs/v1/demands")
    suspend fun getVehicleDemands(
        @Header("bmw-gcid") gcid: String,
        @Header("bmw-vin") vin: String,
        @Header("bmw-head-unit-type") headUnitType: String
    ): VehicleDemandsApiResponse

    /**
     * Only the path differs from getVehicleDemands, so choosing between the two is left to the
     * caller.
     */
    @Headers("x-identity-provider: bmw-gcid")
    @GET("/eadrax-seamlead/api/v1/demands")
    suspend fun getVehicleDemandsCN(
        @Header("bmw-gcid") gcid: String,
        @Header("bmw-vin") vin: String,
        @Header("bmw-head-unit-type") headUnitType: String
    ): VehicleDemandsApiResponse
}
