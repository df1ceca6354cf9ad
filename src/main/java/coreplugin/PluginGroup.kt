package coreplugin

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * A Flutter plugin that stands for a group of the app's plugins: attaching it adds its members to
 * the same engine (each once, as the engine skips a plugin class it holds), detaching removes them.
 */
abstract class PluginGroup : FlutterPlugin {
    protected abstract fun members(): List<FlutterPlugin>

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        members().forEach { binding.flutterEngine.plugins.add(it) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        members().forEach { binding.flutterEngine.plugins.remove(it.javaClass) }
    }
}
