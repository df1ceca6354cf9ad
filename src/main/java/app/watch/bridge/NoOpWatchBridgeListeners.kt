/*
 * Supplies a HostWatchService implementation that does nothing, so the host side of the watch
 * bridge can be set up without acting on anything the watch side sends.
 */
package app.watch.bridge

import unnamed.HostWatchService
import unnamed.PbAppConfig
import unnamed.PbEvreZaWatchInfo
import unnamed.PbNetworkConfig
import unnamed.PbRemoteToggle
import unnamed.RemoteAction
import unnamed.VehicleData
import unnamed.VehicleState

/**
 * As an object, it holds a single shared listener instance, which WatchBridgeViewModel.initialize
 * passes to HostWatchService.setUp.
 */
object NoOpWatchBridgeListeners {
    // Ignores every update and reports the watch app as not installed.
    val noOpListener =
        object : HostWatchService {
            override fun getWatchAppInstalledData(): Boolean = false

            override fun updateAppConfig(appConfig: PbAppConfig) {}

            override fun updateVehicleData(vehicleData: VehicleData?) {}

            override fun updateRemoteToggle(remoteToggle: PbRemoteToggle) {}

            override fun updateVehicleState(vehicleState: VehicleState?) {}

            override fun updateNetworkConfig(
                networkConfig: PbNetworkConfig?,
            ) {
            }

            override fun updateEvreZaWatchInfo(evreZaWatchInfo: PbEvreZaWatchInfo) {}

            override fun updateRemoteActionList(remoteActionList: List<RemoteAction?>) {}
        }
}
