/*
 * Wires one Dart call into the running application. When the engine attaches, the plugin takes the
 * application object and installs itself as the handler of the "legal_policy" method channel. It
 * removes that handler when the engine detaches.
 */
package legalpolicy

import com.fenmetix.MainApplication
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Dart reports on "legal_policy" that the user accepted the legal policies at startup; the app
 * then starts what waited for the acceptance (MainApplication.didStartupLegalPoliciesAccepted).
 */
class LegalPolicyPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var application: MainApplication

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The cast assumes the app's Application class is MainApplication. Any other class throws
        // ClassCastException as soon as the engine attaches the plugin.
        application = binding.applicationContext as MainApplication
        channel = MethodChannel(binding.binaryMessenger, "legal_policy")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "didStartupLegalPoliciesAccepted" -> {
                application.didStartupLegalPoliciesAccepted()
                // The reply is a null success, sent only after the application call has returned.
                // Dart's future therefore completes once that work has started.
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
