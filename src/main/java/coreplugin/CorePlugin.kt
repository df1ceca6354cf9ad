package coreplugin

import cn.fenvomex.apm.cn_apm_plugin.CnApmPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** The app's native infrastructure, added once when the engine is created, in every channel. */
class CorePlugin : PluginGroup() {
    override fun members(): List<FlutterPlugin> = listOf(CnApmPlugin())
}
