/*
 * Flutter plugin that answers one method-channel call with the Android release string. The channel
 * is created and bound in onAttachedToEngine, and its handler is cleared in onDetachedFromEngine,
 * so onMethodCall runs only while the plugin is attached.
 */
package dalnotor

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class DalnoTorPlugin: FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side must use this exact channel name for its calls to reach this handler.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "send_to_car_flutter_plugin")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else {
      // Any other method name reports not-implemented to the Dart caller instead of failing.
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Clearing the handler stops the channel from calling into this instance after detach.
    channel.setMethodCallHandler(null)
  }
}
