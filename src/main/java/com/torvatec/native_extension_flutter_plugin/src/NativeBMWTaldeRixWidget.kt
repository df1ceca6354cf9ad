/*
 * Widget receiver for the TaldeRix view on the BMW layout. It takes its view model from the
 * service container and draws it through BMWTaldeRixLayout. Each update pass starts the view
 * model's work manager after the base handling. Disabling the widget cancels work tagged for it.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.taldeRix.bmw.ui.BMWTaldeRixLayout
import talderix.TaldeRixViewModel

class NativeBMWTaldeRixWidget : BaseWidget<TaldeRixViewModel>() {

    override fun createViewModel(): TaldeRixViewModel = ServiceContainer.manager.taldeRixViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = BMWTaldeRixLayout(viewModel)

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Runs after the base update, on every update broadcast the receiver gets.
        viewModel.startWorkManager()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        // When context is null, nothing is cancelled and the tagged work keeps running.
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelAllWorkByTag("BMWTaldeRixWorkManager")
        }
    }
}
