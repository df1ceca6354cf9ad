/*
 * Widget receiver for the Mini vehicle status, drawn by MiniVehicleStatusLayout over a view model
 * from the service container. On each update, after the base handling, it calls the view model's
 * stopPeriodicFetch. Disabling the widget cancels the work tagged for Mini vehicle status.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import app.widget.vehiclestatus.MiniVehicleStatusViewModel
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleStatus.mini.ui.MiniVehicleStatusLayout

class NativeMiniVehicleStatusWidget : BaseWidget<MiniVehicleStatusViewModel>() {

    override fun createViewModel(): MiniVehicleStatusViewModel = ServiceContainer.manager.miniVehicleStatusViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = MiniVehicleStatusLayout(viewModel)

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // This is the sole view-model call on update, and it runs only after super.onUpdate
        // returns.
        viewModel.stopPeriodicFetch()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            // The tag must stay identical to the one used when the work is enqueued.
            workManager.cancelAllWorkByTag("MiniVehicleStatusWorkManager")
        }
    }
}
