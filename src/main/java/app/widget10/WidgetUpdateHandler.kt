package app.widget10

import app.screen.LastTripViewModel
import primarytripstatistics.PrimaryTripStatisticsViewModel
import primaryvehicleoverview.PrimaryVehicleOverviewViewModel
import primaryvehiclestatus.PrimaryVehicleStatusViewModel
import talderix.TaldeRixViewModel
import widget.remotecontrol.RemoteControlWidgetViewModel
import secondarylasttrip.SecondaryLastTripViewModel
import secondaryremainingmileage.SecondaryTaldeRixViewModel
import secondaryremotecontrol.SecondaryRemoteControlWidgetViewModel
import secondarytripstatistics.SecondaryTripStatisticsViewModel
import secondaryvehicleoverview.SecondaryVehicleOverviewViewModel
import secondaryvehiclestatus.SecondaryVehicleStatusViewModel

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
