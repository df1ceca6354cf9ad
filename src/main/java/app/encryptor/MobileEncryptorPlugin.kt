package app.encryptor

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import secure.crypto.store.SecureStoreReader
import secure.crypto.store.SecureStoreWriter

/** MobileEncryptorPlugin */
class MobileEncryptorPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private lateinit var context: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // This channel name has to match the one the Dart side opens, or calls never arrive here.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "mobile_connected_encryptor")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /**
   * Both methods need a "source" string; if it is missing, `!!` throws instead of answering
   * through result. Any other method name gets notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when(call.method) {
      "generateLoginNonce" -> result.success(SecureStoreReader.generateLoginNonce(context, call.argument<String>("source")!!))
      "encryptTwo" -> result.success(SecureStoreWriter.encryptTwo(context, call.argument<String>("source")!!))
      else -> result.notImplemented()
    }
  }
}
