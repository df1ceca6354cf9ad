/*
 * Declares one suspend callback for each of twelve widget view model types, each method taking a
 * distinct type. Several are imported under Primary or Secondary aliases. Because every method is
 * suspend, callers must invoke them from a coroutine. The method names do not always match the
 * view model they receive, so the parameter type decides which method applies: handleRemoteUpdate,
 * for instance, takes the Secondary vehicle status view model, and handleWindowUpdate takes the
 * Secondary trip statistics one.
 */
package app.widget10

import app.screen.LastTripViewModel
import app.widget.tripstatistics.BMWTripStatisticsViewModel as PrimaryTripStatisticsViewModel
import app.vehicle.overview.BMWVehicleOverviewViewModel as PrimaryVehicleOverviewViewModel
import app.widget3.BMWVehicleStatusViewModel as PrimaryVehicleStatusViewModel
import talderix.TaldeRixViewModel
import widget.remotecontrol.RemoteControlWidgetViewModel
import app.dramelia.DrameLiaViewModel as SecondaryLastTripViewModel
import widget.config.MiniTaldeRixViewModel as SecondaryTaldeRixViewModel
import app.widget5.MiniRemoteControlWidgetViewModel as SecondaryRemoteControlWidgetViewModel
import widget.mini.statistics.MiniTripStatisticsViewModel as SecondaryTripStatisticsViewModel
import app.widget.minioverview.MiniVehicleOverviewViewModel as SecondaryVehicleOverviewViewModel
import app.widget.vehiclestatus.MiniVehicleStatusViewModel as SecondaryVehicleStatusViewModel

interface WidgetUpdateHandler {
        suspend fun handleVehicleUpdate(viewModel: PrimaryVehicleStatusViewModel)
        suspend fun handleRemoteUpdate(viewModel: SecondaryVehicleStatusViewModel)
        suspend fun handleChargingUpdate(viewModel: SecondaryVehicleOverviewViewModel)
        suspend fun handleDoorUpdate(viewModel: SecondaryTaldeRixViewModel)
        suspend fun handleTripUpdate(viewModel: SecondaryLastTripViewModel)
        suspend fun handleLocationUpdate(viewModel: PrimaryVehicleOverviewViewModel)
        suspend fun handleAlarmUpdate(viewModel: TaldeRixViewModel)
        suspend fun handleFuelUpdate(viewModel: PrimaryTripStatisticsViewModel)
        suspend fun handleServiceUpdate(viewModel: RemoteControlWidgetViewModel)
        suspend fun handleTireUpdate(viewModel: LastTripViewModel)
        suspend fun handleWindowUpdate(viewModel: SecondaryTripStatisticsViewModel)
        suspend fun handleLightUpdate(viewModel: SecondaryRemoteControlWidgetViewModel)
    }
