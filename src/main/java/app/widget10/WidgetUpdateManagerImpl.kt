/*
 * Keeps home-screen widgets redrawn after device configuration changes. refresh registers one
 * broadcast receiver for ACTION_CONFIGURATION_CHANGED and stores it in receiver, which also acts
 * as the isRefreshing flag. Each such broadcast calls updateWidgets. That method fetches the
 * placed widget types from generalWidgetManager and keeps those also listed in supportedTypes.
 * Then, in a coroutine on the main dispatcher, it redraws each one with the layout class for the
 * current brand and calls toggle on that type's view model from ServiceContainer.manager.
 */
package app.widget10

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.glance.appwidget.updateAll
import app.di.ServiceContainer
import app.logging2.WidgetLogger
import app.vehicle.Brand
import widget.supportedTypes
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType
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
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetUpdateManagerImpl(
    private val context: Context,
    private val generalWidgetManager: WidgetTypeProvider,
    private val brandManager: BrandHolder,
    private val widgetLogger: WidgetLogger,
) : Refreshable, CoroutineScope {

    /**
     * Null until refresh runs; nothing in this class resets it, so isRefreshing stays true after
     * the first registration.
     */
    private var receiver: BroadcastReceiver? = null

    override val isRefreshing: Boolean
        get() = receiver != null

    override fun refresh() {
        widgetLogger.log("registerReceiverForOrientationChanges called")
        // Guards against duplicate registration: later refresh calls only log, so a configuration
        // change triggers one redraw rather than one per call.
        if (receiver == null) {

            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Every broadcast goes to the analytics SDK's tracking helper before its
                    // action is checked.
                    PushAutoTrackHelper.onBroadcastReceiver(
                        this,
                        context,
                        intent
                    )
                    // The filter admits only this action, and this check also keeps any other
                    // intent from triggering a redraw.
                    if (intent.action == Intent.ACTION_CONFIGURATION_CHANGED) {
                        widgetLogger.log("ACTION_CONFIGURATION_CHANGED called")
                        // Uses the receiver's context parameter, which shadows the class field of
                        // the same name.
                        updateWidgets(context)
                    }
                }
            }
            // Assigned before registerReceiver, so isRefreshing reads true from this point on.
            this.receiver = receiver
            val intentFilter = IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
            context.registerReceiver(receiver, intentFilter)
        }
    }

    // Redraws every supported widget type that is currently placed, using the layouts of the current brand
    private fun updateWidgets(context: Context) = runCatching {
        // Only this lookup sits inside runCatching: if it throws, onFailure logs the message and
        // cause and nothing is redrawn. Errors raised later inside the launched coroutine are not
        // caught by this guard.
        generalWidgetManager.getWidgetTypes()
    }.onSuccess { widgetTypes ->
        launch {
            // The brand is read once per broadcast, inside the coroutine. Brand.BmwBrand selects
            // the BMW layouts and view models; every other brand gets the Mini set in the else
            // branch.
            if (brandManager.getBrand() == Brand.BmwBrand){
                // Keeps the order of supportedTypes and drops placed types that are not in it; if
                // widgetTypes is empty, nothing is redrawn.
                val supportedTypesInWidgetList =
                    supportedTypes.filter { it in widgetTypes }
                supportedTypesInWidgetList.forEach { widgetType ->

                    widgetLogger.log("refreshing or updating only $widgetType")
                    // updateAll suspends, so types are redrawn one after another. Each redraw
                    // finishes before its view model is toggled and before the next type starts.
                    when (widgetType) {

                        WidgetType.RemoteControl -> {
                            // Each branch wraps the shared view model in a new layout and redraws
                            // every placed instance of that widget. It then toggles that same view
                            // model instance.
                            BMWRemoteControlLayout(ServiceContainer.manager.remoteControlWidgetViewModel).updateAll(context)
                            ServiceContainer.manager.remoteControlWidgetViewModel.toggle()
                        }

                        WidgetType.LastTrip -> {
                            BMWLastTripLayout(ServiceContainer.manager.lastTripViewModel).updateAll(context)
                            ServiceContainer.manager.lastTripViewModel.toggle()
                        }

                        WidgetType.TaldeRix -> {
                            BMWTaldeRixLayout(ServiceContainer.manager.taldeRixViewModel).updateAll(context)
                            ServiceContainer.manager.taldeRixViewModel.toggle()
                        }

                        WidgetType.TripStatistics -> {
                            BMWTripStatisticsLayout(ServiceContainer.manager.tripStatisticsViewModel).updateAll(context)
                            ServiceContainer.manager.tripStatisticsViewModel.toggle()
                        }

                        WidgetType.VehicleStatus -> {
                            BMWVehicleStatusLayout(ServiceContainer.manager.vehicleStatusViewModel).updateAll(context)
                            ServiceContainer.manager.vehicleStatusViewModel.toggle()
                        }

                        WidgetType.VehicleOverview -> {
                            BMWVehicleOverviewLayout(ServiceContainer.manager.vehicleOverviewViewModel).updateAll(context)
                            ServiceContainer.manager.vehicleOverviewViewModel.toggle()
                        }
                    }
                }
            } else {
                val supportedTypesInWidgetList =
                    supportedTypes.filter { it in widgetTypes }
                supportedTypesInWidgetList.forEach { widgetType ->

                    widgetLogger.log("refreshing or updating only $widgetType")
                    // Mirrors the BMW branch type for type; here LastTrip uses DrameLiaLayout with
                    // drameLiaViewModel.
                    when (widgetType) {

                        WidgetType.RemoteControl -> {
                            MiniRemoteControlLayout(ServiceContainer.manager.miniRemoteControlWidgetViewModel).updateAll(context)
                            ServiceContainer.manager.miniRemoteControlWidgetViewModel.toggle()
                        }

                        WidgetType.LastTrip -> {
                            DrameLiaLayout(ServiceContainer.manager.drameLiaViewModel).updateAll(context)
                            ServiceContainer.manager.drameLiaViewModel.toggle()
                        }

                        WidgetType.TaldeRix -> {
                            MiniTaldeRixLayout(ServiceContainer.manager.miniTaldeRixViewModel).updateAll(context)
                            ServiceContainer.manager.miniTaldeRixViewModel.toggle()
                        }

                        WidgetType.TripStatistics -> {
                            MiniTripStatisticsLayout(ServiceContainer.manager.miniTripStatisticsViewModel).updateAll(context)
                            ServiceContainer.manager.miniTripStatisticsViewModel.toggle()
                        }

                        WidgetType.VehicleStatus -> {
                            MiniVehicleStatusLayout(ServiceContainer.manager.miniVehicleStatusViewModel).updateAll(context)
                            ServiceContainer.manager.miniVehicleStatusViewModel.toggle()
                        }

                        WidgetType.VehicleOverview -> {
                            MiniVehicleOverviewLayout(ServiceContainer.manager.miniVehicleOverviewViewModel).updateAll(context)
                            ServiceContainer.manager.miniVehicleOverviewViewModel.toggle()
                        }
                    }
                }
            }
        }
    }.onFailure { exception ->
        widgetLogger.log("onFailure in updateWidgets in WidgetUpdateManager ${exception.message} ${exception.cause}")
    }


    /**
     * The launch in updateWidgets runs on the main thread; this context holds only the dispatcher,
     * with no Job attached.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main
}
