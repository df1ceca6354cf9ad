/*
 * Forwards native Android logging to Flutter through NativeLoggingFlutterApi. initialize stores a
 * minimum level per plugin, then hands this bridge to a Logback root appender and to a Timber
 * tree, replacing any from an earlier call. route drops messages from unconfigured plugins or
 * below their level, and reports each such plugin once. Messages that pass are published on the
 * main looper. The bridge's own log calls build messages under its tag, with file and line taken
 * from the call stack.
 */
package zd

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.torvatec.nativelogging.flutterplugin.LogLevel
import com.torvatec.nativelogging.flutterplugin.LogMessage
import com.torvatec.nativelogging.flutterplugin.NativeLoggingConfiguration
import com.torvatec.nativelogging.flutterplugin.NativeLoggingFlutterApi
import com.torvatec.nativelogging.flutterplugin.NativeLoggingHostApi
import flutter.logging.NativeLogAppender
import flutter.logging.TimberNativeTree
import io.flutter.plugin.common.BinaryMessenger
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import org.slf4j.LoggerFactory
import timber.log.Timber
import java.util.Collections

class NativeLoggingBridge(messenger: BinaryMessenger) : NativeLoggingHostApi, LogBridge {
    companion object {
        private const val TAG = "NativeLogging"
    }
    private val nativeLogger = NativeLoggingFlutterApi(messenger)
    /**
     * Seeded with the bridge's own tag at DEBUG so its messages pass route before initialize, and
     * configuration can override it; synchronized because route may run on any thread.
     */
    private val levelByPlugin = Collections.synchronizedMap(mutableMapOf(Pair(TAG, LogLevel.DEBUG)))
    /**
     * Both sets record plugins already reported so each note appears only once; they are only
     * changed inside synchronized blocks.
     */
    private val missingConfigPlugins = mutableSetOf<String>()
    private val filteredPlugins = mutableSetOf<String>()

    override fun initialize(configuration: NativeLoggingConfiguration) {
        configuration.pluginConfigurations.filterNotNull().forEach {
            // A later entry with the same pluginId overwrites an earlier one.
            levelByPlugin[it.pluginId] = it.minimumLogLevel
        }

        // Each connection is tried on its own, so a Logback failure still lets Timber connect.
        try {
            connectLogback()
        } catch (e: Exception) {
            log(LogLevel.ERROR, "Could not connect to Logback: $e")
        }

        try {
            connectTimber()
        } catch (e: Exception) {
            log(LogLevel.ERROR, "Could not connect to Timber: $e")
        }

        log(LogLevel.DEBUG, "Connected to the native loggers")
    }

    private fun connectLogback() {
        val rootLogger = LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME) as? Logger
        if (rootLogger == null) {
            log(LogLevel.ERROR, "Could not get logback's root logger")
            return
        }

        val appender = NativeLogAppender(this).apply {
            name = "flutter_bridge"
            // This cast throws if SLF4J is not backed by Logback; initialize catches that and logs
            // an error.
            context = LoggerFactory.getILoggerFactory() as LoggerContext
            start()
        }

        // Removing a same-named appender left by an earlier initialize keeps messages from being
        // delivered twice.
        if (rootLogger.detachAppender("flutter_bridge")) {
            log(LogLevel.WARN, "Native logging was re-initialized")
        }

        rootLogger.addAppender(appender)
    }

    private fun connectTimber() {
        // If it's already planted remove it so it doesn't appear twice
        val forest = Timber.forest()
        val uninstrumentedTrees: MutableList<Timber.Tree> = forest.filter {
            it !is TimberNativeTree
        }.toMutableList()

        // A size difference means a TimberNativeTree was already planted, so all trees are
        // uprooted and only the others are planted again.
        if (forest.size != uninstrumentedTrees.size) {
            Timber.uprootAll()
            Timber.plant(*uninstrumentedTrees.toTypedArray())

            log(LogLevel.WARN, "Native logging was re-initialized")
        }

        Timber.plant(TimberNativeTree(this))
    }

    private fun publish(message: LogMessage) {
        nativeLogger.log(message) {
            // Failures go only to logcat, not back through route, so a failing send cannot trigger
            // more sends.
            if (it.isFailure) {
                Log.e(TAG, "Could not log: ${message.message}", it.exceptionOrNull())
            }
        }
    }

    private fun noteFilteredPlugin(pluginId: String, level: LogLevel) {
        // add returns true only the first time, so the note is logged once per plugin, and a
        // repeat for this bridge's own tag cannot recurse.
        if (synchronized(filteredPlugins) { filteredPlugins.add(pluginId) }) {
            log(LogLevel.DEBUG, "Log messages less than ${level.name} are filtered for plugin: $pluginId")
        }
    }

    private fun noteMissingConfig(pluginId: String) {
        if (synchronized(missingConfigPlugins) { missingConfigPlugins.add(pluginId) }) {
            log(LogLevel.WARN, "Missing log configuration for plugin: $pluginId")
        }
    }

    /**
     * Creates the log message. Uses the call stack to get, for example, the filename that initiated the log.
     */
    override fun log(logLevel: LogLevel, message: String) {
        // Frame 0 of a fresh Throwable is this method itself.
        val stackTrace = Throwable().stackTrace
        // Remove the the first stack trace item b/c its the root of this function
        val caller = findCaller(stackTrace.copyOfRange(1, stackTrace.size))
        val msg =  LogMessage(TAG, logLevel, message,
            file = caller?.fileName,
            enclosingDeclaration = caller?.methodName,
            line = caller?.lineNumber?.takeIf { it >= 0 }?.toLong(),
            threadName = Thread.currentThread().name
        )

        // Logcat gets every message, even ones route later drops.
        Log.d(TAG, "${logLevel.name} - $message")
        route(msg)
    }

    override fun route(message: LogMessage) {
        val level = levelByPlugin[message.pluginId]
        if (level == null) {
            noteMissingConfig(message.pluginId)
            return
        }

        // Levels compare by raw value, so with a plugin set to WARN, a DEBUG message is dropped
        // when its raw value is lower.
        if (message.logLevel.raw < level.raw) {
            noteFilteredPlugin(message.pluginId, level)
            return
        }

        // Platform channel messages are sent from the main thread, so other threads post the
        // publish to a main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            publish(message)
        } else {
            Handler(Looper.getMainLooper())
                .post { publish(message) }
        }
    }

    /**
     * Returns the first frame whose class name lacks "Logger", which skips logging-framework
     * frames. For example, [ch.qos.logback.classic.Logger.info, app.Foo.bar] yields app.Foo.bar.
     * Returns null if every frame matches.
     */
    override fun findCaller(callStack: Array<StackTraceElement>): StackTraceElement? {
        for (stackTraceElement in callStack) {
            if (!stackTraceElement.className.contains("Logger")) {
                return stackTraceElement
            }
        }
        return null
    }
}
