/*
 * Flutter plugin that, once attached to an engine, registers two native platform view factories.
 * Each factory receives the engine's binary messenger. Detaching does nothing.
 */
package app.plugin

import app.view3d.RamsesSceneViewFactory
import app.view3d.Remote360ViewFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin

class EvreZaPlugin : FlutterPlugin {

    companion object {
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The string ids must match the viewType requested on the Dart side for these native views
        // to be created.
        flutterPluginBinding.platformViewRegistry.registerViewFactory("Remote360View", Remote360ViewFactory(flutterPluginBinding.binaryMessenger))
        flutterPluginBinding.platformViewRegistry.registerViewFactory("RamsesSceneView", RamsesSceneViewFactory(flutterPluginBinding.binaryMessenger))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Not implemented
    }
}
