package conditionalplugin

import coreplugin.PluginGroup
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** China-only plugins that the universal China channel loads before the legal policies are accepted. */
class ConditionalPlugin : PluginGroup() {
    override fun members(): List<FlutterPlugin> = listOf()
}
