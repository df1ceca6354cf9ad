/*
 * Home-screen widget receiver for remote control: it renders BMWRemoteControlLayout over a view
 * model taken from the service container, and cancels its tagged background work once the widget
 * is disabled. It does not override onUpdate, so update handling is left entirely to BaseWidget.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.control.bmw.ui.BMWRemoteControlLayout
import widget.remotecontrol.RemoteControlWidgetViewModel

class NativeBMWControlWidget : BaseWidget<RemoteControlWidgetViewModel>() {

    override fun createViewModel(): RemoteControlWidgetViewModel = ServiceContainer.manager.remoteControlWidgetViewModel

    /**
     * Each read of this property constructs a new layout around the current viewModel.
     */
    override val glanceAppWidget: GlanceAppWidget
        get() = BMWRemoteControlLayout(viewModel)

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        // The parameter is nullable, so cancellation is skipped when no context is passed.
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelAllWorkByTag("BMWRemoteControlWorkManager")
        }
    }
}
