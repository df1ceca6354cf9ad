/*
 * Widget receiver for trip statistics: it renders BMWTripStatisticsLayout over a view model held
 * in the service container. Each update pass first runs the base handling and then triggers the
 * view model's work manager. On disable, work under this widget's tag is cancelled.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import app.widget.tripstatistics.BMWTripStatisticsViewModel
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.statistics.bmw.ui.BMWTripStatisticsLayout

class NativeBMWStatisticsTripWidget : BaseWidget<BMWTripStatisticsViewModel>() {

    override fun createViewModel(): BMWTripStatisticsViewModel = ServiceContainer.manager.tripStatisticsViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = BMWTripStatisticsLayout(viewModel)

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Called on every update broadcast, so it may run many times.
        viewModel.triggerWorkManager()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            // Cancellation matches by tag, so renaming this string without renaming the enqueue
            // tag would leave that work running.
            workManager.cancelAllWorkByTag("BMWTripStatisticsWorkManager")
        }
    }
}
