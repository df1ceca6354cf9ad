/*
 * Widget receiver for the Mini remote control, drawn by MiniRemoteControlLayout over a view model
 * from the service container. It has no onUpdate override, so updates are handled only by
 * BaseWidget. On disable, it cancels work tagged for the Mini remote control.
 */
package com.torvatec.native_extension_flutter_plugin.src

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.work.WorkManager
import app.di.ServiceContainer
import app.widget5.MiniRemoteControlWidgetViewModel
import com.torvatec.native_extension_flutter_plugin.src.base.BaseWidget
import com.torvatec.native_extension_flutter_plugin.src.provider.control.mini.ui.MiniRemoteControlLayout

class NativeMiniControlWidget : BaseWidget<MiniRemoteControlWidgetViewModel>() {

    override fun createViewModel(): MiniRemoteControlWidgetViewModel = ServiceContainer.manager.miniRemoteControlWidgetViewModel

    override val glanceAppWidget: GlanceAppWidget
        get() = MiniRemoteControlLayout(viewModel)

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        if (context != null) {
            val workManager = WorkManager.getInstance(context)
            // Only work enqueued with exactly this tag is affected.
            workManager.cancelAllWorkByTag("MiniRemoteControlWorkManager")
        }
    }
}
