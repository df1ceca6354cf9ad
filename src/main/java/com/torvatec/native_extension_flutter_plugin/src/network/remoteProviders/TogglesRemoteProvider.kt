/*
 * Fetches the feature-flag list for one device, sending the device id as the x-device-id query
 * parameter; the body is returned directly, so an error status throws.
 */
package com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders

import com.torvatec.native_extension_flutter_plugin.src.model.RemoteToggleListApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface TogglesRemoteProvider {
    @GET("/eadrax-fts/v2/flags")
    suspend fun getToggles(
        @Query("x-device-id") deviceId: String,
    ): RemoteToggleListApiResponse
}
