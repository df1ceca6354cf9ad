/*
 * Defines the set of remote provider endpoints that the eager, lazy and secondary provider classes
 * each supply.
 */
package app.network

import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TogglesRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TripsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleDemandsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleImageRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleStateRemoteProvider

/**
 * Callers see only these five read-only properties; Eager and Secondary fill them at construction,
 * and Lazy fills each on first read.
 */
interface RemoteProviders {
    val vehicleImageProvider: VehicleImageRemoteProvider
    val vehicleStateProvider: VehicleStateRemoteProvider
    val vehicleDemandsProvider: VehicleDemandsRemoteProvider
    val togglesProvider: TogglesRemoteProvider
    val tripsProvider: TripsRemoteProvider
}
