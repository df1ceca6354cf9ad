package com.torvatec.native_extension_flutter_plugin

import app.di.ServiceContainer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import unnamed.HostWatchService
import unnamed.HostWidgetService

/**
 * The native side of the native-extension Flutter plugin: it hands the engine's messenger and the
 * application context to the widgets' graph, sets up HostWidgetService (the widget bridge) and
 * HostWatchService (the watch bridge), and lets installed widgets redraw on configuration changes.
 */
class NativeExtensionFlutterPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val context = binding.applicationContext
        ServiceContainer.contextProvider = { context }
        ServiceContainer.binding = binding
        ServiceContainer.pluginBridge.initialize()
        ServiceContainer.eventStream.initialize()
        ServiceContainer.widgetScheduler.refresh()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        HostWidgetService.setUpDefault(binding.binaryMessenger, null)
        HostWatchService.setUp(binding.binaryMessenger, null)
    }
}
