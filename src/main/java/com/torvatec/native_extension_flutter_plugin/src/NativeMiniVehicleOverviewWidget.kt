/*
 * Widget receiver for the Mini vehicle overview, drawn by MiniVehicleOverviewLayout over a view
 * model held in the service container. Each update pass first lets the base receiver run and then
 * asks the view model to refresh its data. Disabling the widget cancels the work tagged for Mini
 * vehicle overview.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import app.widget.minioverview.MiniVehicleOverviewViewModel
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleOverview.mini.ui.MiniVehicleOverviewLayout

class NativeMiniVehicleOverviewWidget : BaseWidget<MiniVehicleOverviewViewModel>() {

    override fun createViewModel(): MiniVehicleOverviewViewModel = ServiceContainer.manager.miniVehicleOverviewViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = MiniVehicleOverviewLayout(viewModel)

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // The widget ids are not forwarded; refreshData takes no arguments.
        viewModel.refreshData()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            // Only work carrying exactly this tag string is cancelled.
            workManager.cancelAllWorkByTag("MiniVehicleOverviewWorkManager")
        }
    }
}
