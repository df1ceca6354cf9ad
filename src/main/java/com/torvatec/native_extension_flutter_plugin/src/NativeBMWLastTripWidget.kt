/*
 * Widget receiver for the last-trip view, backed by a view model held in the service container.
 * After each base update pass it asks the view model to run its work-manager update. When the last
 * widget instance is removed, it cancels the work tagged for this widget.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import app.screen.LastTripViewModel
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.lastTrip.bmw.ui.BMWLastTripLayout

class NativeBMWLastTripWidget : BaseWidget<LastTripViewModel>() {
    
    override fun createViewModel(): LastTripViewModel = ServiceContainer.manager.lastTripViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = BMWLastTripLayout(viewModel)

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Runs only after super.onUpdate has returned, so the base handling always comes first.
        viewModel.runWorkManagerUpdate()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            // Only work enqueued under this exact tag string is cancelled; the tag must stay
            // identical to the one used when scheduling.
            workManager.cancelAllWorkByTag("BMWLastTripWorkManager")
        }
    }
}
