/*
 * Base Glance app-widget receiver whose subclasses supply a WidgetScope view model through
 * createViewModel. Before each broadcast or update is passed to the Glance superclass, it stores a
 * lambda returning that call's Context in the shared ServiceContainer.contextProvider, so code
 * reached from super can obtain a Context, and the latest call replaces any earlier provider.
 * Option changes go to Glance first and then to viewModel.toggle.
 */
package com.torvatec.native_extension_flutter_plugin.src.base

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import app.di.ServiceContainer
import app.image.WidgetScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * viewModel is created on first use, whichever comes first on a receiver instance: a broadcast
 * callback, or Glance reading glanceAppWidget from a fresh instance.
 */
@OptIn(ExperimentalGlanceApi::class)
abstract class BaseWidget<VM : WidgetScope> : GlanceAppWidgetReceiver(), CoroutineScope {

    /**
     * The getter builds a new MainScope on every access, so each launch gets its own job on the
     * main dispatcher, and coroutines from separate launches share no parent that could cancel
     * them together.
     */
    override val coroutineContext: CoroutineContext get() = MainScope().coroutineContext

    protected val viewModel: VM by lazy { createViewModel() }

    abstract fun createViewModel(): VM

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        viewModel.toggle()
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val contextProvider: () -> Context = { context }

        ServiceContainer.contextProvider = contextProvider
        super.onReceive(context, intent)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        val contextProvider: () -> Context = { context }

        ServiceContainer.contextProvider = contextProvider
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
