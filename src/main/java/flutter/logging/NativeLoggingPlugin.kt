/*
 * When attached, registers itself as the host API handler on the engine's messenger, starts
 * logging through the initializer, and forwards configuration calls to it.
 */
package flutter.logging

import com.torvatec.nativelogging.flutterplugin.NativeLoggingConfiguration
import com.torvatec.nativelogging.flutterplugin.NativeLoggingHostApi
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Allows Flutter to configure the native logging library. Also, initializes logging at startup.
 */
internal class NativeLoggingPlugin : FlutterPlugin, NativeLoggingHostApi {

  private val handler = LoggingInitializer()

  override fun initialize(configuration: NativeLoggingConfiguration) {
    handler.initialize(configuration)
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    NativeLoggingHostApi.setUp(binding.binaryMessenger, this)

    handler.initialize(binding.binaryMessenger)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Passing null unregisters the handler; the initializer and the installed crash handler stay
    // in place.
    NativeLoggingHostApi.setUp(binding.binaryMessenger, null)
  }
}
