/*
 * Widget receiver for the Mini TaldeRix view, drawn by MiniTaldeRixLayout over a view model held
 * in the service container. On each update, after the base handling, it enqueues the view model's
 * work manager. When the last instance is removed, it cancels work under the Mini TaldeRix tag.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.taldeRix.mini.ui.MiniTaldeRixLayout
import widget.config.MiniTaldeRixViewModel

class NativeMiniTaldeRixWidget : BaseWidget<MiniTaldeRixViewModel>() {

    override fun createViewModel(): MiniTaldeRixViewModel = ServiceContainer.manager.miniTaldeRixViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = MiniTaldeRixLayout(viewModel)

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Called on every update broadcast after the base receiver has run.
        viewModel.enqueueWorkManager()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) {
            // If context is null, this block is skipped and no work is cancelled.
            val workManager = WorkManager.getInstance(context)
            workManager.cancelAllWorkByTag("MiniTaldeRixWorkManager")
        }
    }
}
