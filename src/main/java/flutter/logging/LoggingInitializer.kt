/*
 * Creates the logging bridge from a Flutter messenger and installs the crash handler once per
 * instance; Flutter's configuration calls are passed on to that bridge.
 */
package flutter.logging

import com.torvatec.nativelogging.flutterplugin.NativeLoggingConfiguration
import com.torvatec.nativelogging.flutterplugin.NativeLoggingHostApi
import io.flutter.plugin.common.BinaryMessenger
import zd.NativeLoggingBridge

/**
 * Allows Flutter to configure the native logging library. Also, initializes logging at startup.
 */
class LoggingInitializer : NativeLoggingHostApi {
  private lateinit var nativeLoggingService: NativeLoggingBridge
  private var handlerInstalled = false

  /**
   * initialize(binaryMessenger) must run first; otherwise reading the lateinit bridge throws
   * UninitializedPropertyAccessException.
   */
  override fun initialize(configuration: NativeLoggingConfiguration) {
    nativeLoggingService.initialize(configuration)
  }

  fun initialize(binaryMessenger: BinaryMessenger) {
    nativeLoggingService = NativeLoggingBridge(binaryMessenger)

    installUncaughtHandler()
  }

  private fun installUncaughtHandler() {
    // Keeps a second crash handler from being chained when the messenger is set again.
    if (!handlerInstalled) {
      handlerInstalled = true
      val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

      Thread.setDefaultUncaughtExceptionHandler(
        CrashLogHandler(nativeLoggingService, previousHandler)
      )
    }
  }
}
