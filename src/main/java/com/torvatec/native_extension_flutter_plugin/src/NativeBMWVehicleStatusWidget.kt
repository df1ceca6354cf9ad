/*
 * Widget receiver for vehicle status, drawing BMWVehicleStatusLayout over a view model held in the
 * service container. Each update broadcast is forwarded to the view model's own onUpdate after the
 * base receiver has handled it. Disabling the widget cancels the work under its tag.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import app.widget3.BMWVehicleStatusViewModel
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.vehicleStatus.bmw.ui.BMWVehicleStatusLayout

class NativeBMWVehicleStatusWidget : BaseWidget<BMWVehicleStatusViewModel>() {

    override fun createViewModel(): BMWVehicleStatusViewModel = ServiceContainer.manager.vehicleStatusViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = BMWVehicleStatusLayout(viewModel)

    /**
     * The system's widget ids are passed to super but not to the view model; the view model gets
     * no arguments.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        viewModel.onUpdate()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            // The tag string must stay identical to the one used when this widget's work is
            // enqueued.
            workManager.cancelAllWorkByTag("BMWVehicleStatusWorkManager")
        }
    }
}
