package app.widget10

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.glance.appwidget.updateAll
import app.di.ServiceContainer
import app.logging2.WidgetLogger
import app.vehicle.Brand
import widget.WidgetTypeSets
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
import kotlinx.coroutines.launch

class WidgetUpdateManagerImpl(
    private val context: Context,
    private val generalWidgetManager: GeneralWidgetManager,
    private val brandManager: BrandManager,
    private val widgetLogger: WidgetLogger,
) : Refreshable, CoroutineScope {

    private var receiver: BroadcastReceiver? = null

    override val isRefreshing: Boolean
        get() = receiver != null

    override fun refresh() {
        widgetLogger.log("registerReceiverForOrientationChanges called")
        if (receiver == null) {

            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    PushAutoTrackHelper.onBroadcastReceiver(
                        this,
                        context,
                        intent
                    )
                    if (intent.action == Intent.ACTION_CONFIGURATION_CHANGED) {
                        widgetLogger.log("ACTION_CONFIGURATION_CHANGED called")
                        updateWidgets(context)
                    }
                }
            }
            this.receiver = receiver
            val intentFilter = IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
            context.registerReceiver(receiver, intentFilter)
        }
    }

    // Redraws every supported widget type that is currently placed, using the layouts of the current brand
    private fun updateWidgets(context: Context) = runCatching {
        generalWidgetManager.getWidgetTypes()
    }.onSuccess { widgetTypes ->
        launch {
            if (brandManager.brand == Brand.BmwBrand){
                val supportedTypesInWidgetList =
                    WidgetTypeSets.supportedTypes.filter { it in widgetTypes }
                supportedTypesInWidgetList.forEach { widgetType ->

                    widgetLogger.log("refreshing or updating only $widgetType")
                    when (widgetType) {

                        WidgetType.RemoteControl -> {
                            BMWRemoteControlLayout(ServiceContainer.manager.bmwRemoteControlData()).updateAll(context)
                            ServiceContainer.manager.bmwRemoteControlData().markUpdated()
                        }

                        WidgetType.LastTrip -> {
                            BMWLastTripLayout(ServiceContainer.manager.bmwLastTripData()).updateAll(context)
                            ServiceContainer.manager.bmwLastTripData().markUpdated()
                        }

                        WidgetType.TaldeRix -> {
                            BMWTaldeRixLayout(ServiceContainer.manager.bmwTaldeRixData()).updateAll(context)
                            ServiceContainer.manager.bmwTaldeRixData().markUpdated()
                        }

                        WidgetType.TripStatistics -> {
                            BMWTripStatisticsLayout(ServiceContainer.manager.bmwTripStatisticsData()).updateAll(context)
                            ServiceContainer.manager.bmwTripStatisticsData().markUpdated()
                        }

                        WidgetType.VehicleStatus -> {
                            BMWVehicleStatusLayout(ServiceContainer.manager.bmwVehicleStatusData()).updateAll(context)
                            ServiceContainer.manager.bmwVehicleStatusData().markUpdated()
                        }

                        WidgetType.VehicleOverview -> {
                            BMWVehicleOverviewLayout(ServiceContainer.manager.bmwVehicleOverviewData()).updateAll(context)
                            ServiceContainer.manager.bmwVehicleOverviewData().markUpdated()
                        }
                    }
                }
            } else {
                val supportedTypesInWidgetList =
                    WidgetTypeSets.supportedTypes.filter { it in widgetTypes }
                supportedTypesInWidgetList.forEach { widgetType ->

                    widgetLogger.log("refreshing or updating only $widgetType")
                    when (widgetType) {

                        WidgetType.RemoteControl -> {
                            MiniRemoteControlLayout(ServiceContainer.manager.miniRemoteControlData()).updateAll(context)
                            ServiceContainer.manager.miniRemoteControlData().markUpdated()
                        }

                        WidgetType.LastTrip -> {
                            DrameLiaLayout(ServiceContainer.manager.drameLiaData()).updateAll(context)
                            ServiceContainer.manager.drameLiaData().markUpdated()
                        }

                        WidgetType.TaldeRix -> {
                            MiniTaldeRixLayout(ServiceContainer.manager.miniTaldeRixData()).updateAll(context)
                            ServiceContainer.manager.miniTaldeRixData().markUpdated()
                        }

                        WidgetType.TripStatistics -> {
                            MiniTripStatisticsLayout(ServiceContainer.manager.miniTripStatisticsData()).updateAll(context)
                            ServiceContainer.manager.miniTripStatisticsData().markUpdated()
                        }

                        WidgetType.VehicleStatus -> {
                            MiniVehicleStatusLayout(ServiceContainer.manager.miniVehicleStatusData()).updateAll(context)
                            ServiceContainer.manager.miniVehicleStatusData().markUpdated()
                        }

                        WidgetType.VehicleOverview -> {
                            MiniVehicleOverviewLayout(ServiceContainer.manager.miniVehicleOverviewData()).updateAll(context)
                            ServiceContainer.manager.miniVehicleOverviewData().markUpdated()
                        }
                    }
                }
            }
        }
    }.onFailure { exception ->
        widgetLogger.log("onFailure in updateWidgets in WidgetUpdateManager ${exception.message} ${exception.cause}")
    }


    override val coroutineContext: CoroutineContext
        get() = m50.d1_2.c()
}
