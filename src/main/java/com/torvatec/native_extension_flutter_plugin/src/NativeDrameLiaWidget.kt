/*
 * Widget receiver for the DrameLia view, drawn by DrameLiaLayout over a view model held in the
 * service container. On each update, after the base handling, it asks the view model to schedule
 * its work manager. Disabling the widget cancels work under the DrameLia tag.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import app.dramelia.DrameLiaViewModel
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.lastTrip.mini.ui.DrameLiaLayout

class NativeDrameLiaWidget : BaseWidget<DrameLiaViewModel>() {

    override fun createViewModel(): DrameLiaViewModel = ServiceContainer.manager.drameLiaViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = DrameLiaLayout(viewModel)

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Runs on every update broadcast, so repeated updates call it repeatedly.
        viewModel.scheduleWorkManager()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        // Guarded because context is declared nullable here; a null context skips the
        // cancellation.
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelAllWorkByTag("DrameLiaWorkManager")
        }
    }
}
