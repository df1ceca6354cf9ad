/*
 * Widget receiver for the Mini trip statistics, drawn by MiniTripStatisticsLayout over a view
 * model held in the service container. Every update pass runs the base handling and then the view
 * model's work-manager update. Disabling the widget cancels work tagged for Mini trip statistics.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.statistics.mini.ui.MiniTripStatisticsLayout
import widget.mini.statistics.MiniTripStatisticsViewModel

class NativeMiniStatisticsTripWidget : BaseWidget<MiniTripStatisticsViewModel>() {

    override fun createViewModel(): MiniTripStatisticsViewModel = ServiceContainer.manager.miniTripStatisticsViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = MiniTripStatisticsLayout(viewModel)

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Called after super.onUpdate on each update broadcast.
        viewModel.runWorkManagerUpdate()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            // This tag must match the one used when scheduling, or the work survives disabling.
            workManager.cancelAllWorkByTag("MiniTripStatisticsWorkManager")
        }
    }
}
