package mapview

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference

/**
 * Registers the Tencent map platform view, whose controllers talk on
 * "tencent.fenmetix.com/map_<id>", under the view type "tencent.fenmetix.com/map". The factory
 * needs the activity's lifecycle, so it is registered once the first activity is attached.
 */
class MapViewPlugin : FlutterPlugin, ActivityAware {
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    private var registered = false

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = binding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val engine = pluginBinding ?: return
        if (registered) return
        val lifecycle = (binding.lifecycle as HiddenLifecycleReference).lifecycle
        registered = engine.platformViewRegistry.registerViewFactory(
            VIEW_TYPE, MapViewFactory(engine.binaryMessenger, lifecycle)
        )
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromActivity() {
    }

    companion object {
        const val VIEW_TYPE = "tencent.fenmetix.com/map"
    }
}
