package extraplugin

import coreplugin.PluginGroup
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** Plugins that the legal-policy screens need in CN and HK before acceptance. */
class ExtraPlugin : PluginGroup() {
    override fun members(): List<FlutterPlugin> = listOf()
}
