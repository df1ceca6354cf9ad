/*
 * Pushes fresh view model data onto home-screen widgets built with Jetpack Glance, by implementing
 * WidgetUpdateHandler. Each handler takes one view model type, wraps it in the matching BMW or
 * Mini layout, and calls Glance's suspending updateAll, which redraws every placed instance of
 * that layout's widget. The handlers share no state beyond the stored Context, so callers may
 * invoke them in any order, but each must run inside a coroutine.
 */
package app.widget10

import android.content.Context
import androidx.glance.appwidget.updateAll
import app.dramelia.DrameLiaViewModel
import app.screen.LastTripViewModel
import app.vehicle.overview.BMWVehicleOverviewViewModel
import app.widget.minioverview.MiniVehicleOverviewViewModel
import app.widget.tripstatistics.BMWTripStatisticsViewModel
import app.widget.vehiclestatus.MiniVehicleStatusViewModel
import widget.mini.statistics.MiniTripStatisticsViewModel
import app.widget3.BMWVehicleStatusViewModel
import app.widget5.MiniRemoteControlWidgetViewModel
import talderix.TaldeRixViewModel
import widget.config.MiniTaldeRixViewModel
import widget.remotecontrol.RemoteControlWidgetViewModel
import com.torvatec.native_extension_flutter_plugin.src.provider.control.bmw.ui.BMWRemoteControlLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.control.mini.ui.MiniRemoteControlLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.lastTrip.bmw.ui.BMWLastTripLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.lastTrip.mini.ui.DrameLiaLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.taldeRix.bmw.ui.BMWTaldeRixLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.taldeRix.mini.ui.MiniTaldeRixLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.statistics.bmw.ui.BMWTripStatisticsLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.statistics.mini.ui.MiniTripStatisticsLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleOverview.bmw.ui.BMWVehicleOverviewLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleOverview.mini.ui.MiniVehicleOverviewLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleStatus.bmw.ui.BMWVehicleStatusLayout
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleStatus.mini.ui.MiniVehicleStatusLayout

/**
 * The stored Context is passed unchanged to every updateAll call, where Glance uses it to look up
 * the placed widget instances and render into them.
 */
class GlanceWidgetUpdater(private val context: Context) : WidgetUpdateHandler {
    override suspend fun handleVehicleUpdate(viewModel: BMWVehicleStatusViewModel) {
        // A new layout object is built on each call so the redraw reads this view model; updateAll
        // finds instances by the layout's class, so two placed BMW status widgets are both redrawn
        // from the same viewModel.
        BMWVehicleStatusLayout(viewModel).updateAll(context)
    }

    /**
     * The widget that gets redrawn follows the parameter's view model type, not the word in the
     * method name: this remote handler redraws the Mini vehicle status layout.
     */
    override suspend fun handleRemoteUpdate(viewModel: MiniVehicleStatusViewModel) {
        MiniVehicleStatusLayout(viewModel).updateAll(context)
    }

    override suspend fun handleChargingUpdate(viewModel: MiniVehicleOverviewViewModel) {
        MiniVehicleOverviewLayout(viewModel).updateAll(context)
    }

    override suspend fun handleDoorUpdate(viewModel: MiniTaldeRixViewModel) {
        MiniTaldeRixLayout(viewModel).updateAll(context)
    }

    override suspend fun handleTripUpdate(viewModel: DrameLiaViewModel) {
        DrameLiaLayout(viewModel).updateAll(context)
    }

    override suspend fun handleLocationUpdate(viewModel: BMWVehicleOverviewViewModel) {
        BMWVehicleOverviewLayout(viewModel).updateAll(context)
    }

    override suspend fun handleAlarmUpdate(viewModel: TaldeRixViewModel) {
        // TaldeRixViewModel feeds the BMW layout here, while MiniTaldeRixViewModel in
        // handleDoorUpdate feeds the Mini one.
        BMWTaldeRixLayout(viewModel).updateAll(context)
    }

    override suspend fun handleFuelUpdate(viewModel: BMWTripStatisticsViewModel) {
        BMWTripStatisticsLayout(viewModel).updateAll(context)
    }

    override suspend fun handleServiceUpdate(viewModel: RemoteControlWidgetViewModel) {
        BMWRemoteControlLayout(viewModel).updateAll(context)
    }

    override suspend fun handleTireUpdate(viewModel: LastTripViewModel) {
        BMWLastTripLayout(viewModel).updateAll(context)
    }

    override suspend fun handleWindowUpdate(viewModel: MiniTripStatisticsViewModel) {
        MiniTripStatisticsLayout(viewModel).updateAll(context)
    }

    override suspend fun handleLightUpdate(viewModel: MiniRemoteControlWidgetViewModel) {
        // If no widget of a layout is placed, updateAll has no instances to redraw and the call
        // returns without effect.
        MiniRemoteControlLayout(viewModel).updateAll(context)
    }
}
