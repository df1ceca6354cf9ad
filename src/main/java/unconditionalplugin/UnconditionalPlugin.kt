package unconditionalplugin

import coreplugin.PluginGroup
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** Plugins that every start needs, also in CN and HK before the legal policies are accepted. */
class UnconditionalPlugin : PluginGroup() {
    override fun members(): List<FlutterPlugin> = listOf()
}
