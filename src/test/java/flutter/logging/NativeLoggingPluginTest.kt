/*
 * Starts the app, listens to the log messages sent to Dart, and configures the logging plugin with
 * Timber at DEBUG and Downloads at WARN. Log calls through Timber and SLF4J, and an uncaught
 * exception on a worker thread, must then reach Dart in that order, each filtered by its source's
 * level.
 */
package flutter.logging

import android.os.Looper
import com.torvatec.nativelogging.flutterplugin.LogLevel
import com.torvatec.nativelogging.flutterplugin.LogMessage
import com.torvatec.nativelogging.flutterplugin.NativeLoggingConfiguration
import com.torvatec.nativelogging.flutterplugin.NativeLoggingHostApi
import com.torvatec.nativelogging.flutterplugin.PluginConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.slf4j.LoggerFactory
import testing.Dart
import testing.startAppAccepted
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class NativeLoggingPluginTest {
    @Test
    fun logsTimberAndCrashesReachDartAtTheConfiguredLevels() {
        startAppAccepted()
        val codec = NativeLoggingHostApi.codec
        // Listening starts before initialize so that no message is missed.
        val logs = Dart.messages("dev.flutter.pigeon.com.bmw.native_logging.NativeLoggingFlutterApi.log", codec)
        val configuration = NativeLoggingConfiguration(listOf(PluginConfiguration("Timber", LogLevel.DEBUG), PluginConfiguration("Downloads", LogLevel.WARN)))
        Dart.send("dev.flutter.pigeon.com.bmw.native_logging.NativeLoggingHostApi.initialize", listOf(configuration), codec)

        Timber.tag("Shop").i("from timber")
        // INFO is below the WARN set for Downloads, so this line must not reach Dart.
        LoggerFactory.getLogger("Downloads").info("below the level")
        LoggerFactory.getLogger("Downloads").warn("from logback")
        // join() makes sure the exception has been thrown before the main looper is idled to
        // deliver messages.
        Thread({ throw IllegalStateException("boom") }, "worker").apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()

        // The plugin's own messages are dropped unless they are FATAL, which leaves the three
        // under test.
        val seen = logs.map { (it as List<*>)[0] as LogMessage }.filter { it.pluginId != "NativeLogging" || it.logLevel == LogLevel.FATAL }
        assertEquals(listOf("Timber" to LogLevel.INFO, "Downloads" to LogLevel.WARN, "NativeLogging" to LogLevel.FATAL), seen.map { it.pluginId to it.logLevel })
        assertEquals(listOf("from timber", "from logback"), seen.take(2).map { it.message })
        assertEquals("Shop", seen[0].enclosingDeclaration)
        assert(seen[2].message.startsWith("Uncaught exception caught on thread: worker")) { seen[2].message }
    }
}
