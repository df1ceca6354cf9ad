/*
 * Widget receiver for the vehicle overview, built on a view model from the service container and
 * drawn by BMWVehicleOverviewLayout. On each update pass, after the base handling, it calls the
 * view model's dispose. When the widget is disabled, it cancels the work tagged for vehicle
 * overview.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import app.vehicle.overview.BMWVehicleOverviewViewModel
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleOverview.bmw.ui.BMWVehicleOverviewLayout

class NativeBMWVehicleOverviewWidget : BaseWidget<BMWVehicleOverviewViewModel>() {

    override fun createViewModel(): BMWVehicleOverviewViewModel = ServiceContainer.manager.vehicleOverviewViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = BMWVehicleOverviewLayout(viewModel)

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // This is the only view-model call made on update; it follows the base onUpdate.
        viewModel.dispose()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            // Only work carrying exactly this tag is cancelled.
            workManager.cancelAllWorkByTag("BMWVehicleOverviewWorkManager")
        }
    }
}
