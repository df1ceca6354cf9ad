/*
 * Connects the Flutter plugin lifecycle to a FileSystemAccessPlugin handler. The handler is built
 * when the engine attaches and disposed when it detaches. On each activity attach, the handler
 * gets the binding, and two listeners are registered that forward activity results and permission
 * results to it. Configuration changes reuse the same detach and attach paths, so the listeners
 * are removed and added again on the new binding.
 */
package plugin.filesystem

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry

/**
 * The Flutter plugin that owns FileSystemAccessPlugin: builds it on the engine and hands it the
 * activity, its results and its permission results.
 */
class CnFileSystemAccessPlugin : FlutterPlugin, ActivityAware {
    private var handler: FileSystemAccessPlugin? = null
    private var binding: ActivityPluginBinding? = null
    /**
     * The listener is held in a field so the same instance can be removed later. Without a
     * handler, it returns false, which marks the result as not handled.
     */
    private val activityResults = PluginRegistry.ActivityResultListener { requestCode, resultCode, data ->
        handler?.onActivityResult(requestCode, resultCode, data) ?: false
    }
    private val permissionResults = PluginRegistry.RequestPermissionsResultListener { requestCode, permissions, grantResults ->
        handler?.onRequestPermissionsResult(requestCode, permissions, grantResults) ?: false
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        handler = FileSystemAccessPlugin(binding.applicationContext, binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        handler?._dispose()
        handler = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.binding = binding
        // If the engine attach has not run, the handler is null and setup is skipped. The
        // listeners are still registered and report false.
        handler?._setup(binding)
        binding.addActivityResultListener(activityResults)
        binding.addRequestPermissionsResultListener(permissionResults)
    }

    override fun onDetachedFromActivity() {
        // The stored binding is used because this callback receives no binding.
        binding?.removeActivityResultListener(activityResults)
        binding?.removeRequestPermissionsResultListener(permissionResults)
        binding = null
    }

    /**
     * The new binding replaces the stored one, and _setup runs again with it.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()
}
