package testing

import io.flutter.plugin.common.FlutterException
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The program's start for a user at a terminal: starts MainApplication and MainActivity under
 * Robolectric with the Flutter stand-in, prints the boot log, the plugins registered and the
 * channels with handlers, then sends each line `<channel> <method> <JSON arguments>` as Dart would
 * and prints the reply. A `dev.flutter.pigeon.` channel gets `<channel>.<method>` and the arguments
 * as a list on the standard message codec. The end of input ends it.
 */
fun main() {
    val result = JUnitCore.runClasses(StartConsole::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    // The app's own threads would keep the JVM alive: the end of input ends the program.
    kotlin.system.exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class StartConsole {
    @Test
    fun run() {
        startApp()
        ShadowLog.getLogs().filter { it.tag in setOf("MainApplication", "MainActivity") }.forEach { println("boot: [${it.tag}] ${it.msg}") }
        println("plugins: " + Dart.engine.activityControlSurface.pluginClasses.joinToString { it.name })
        println("channels: " + Dart.engine.dartExecutor.channelsWithHandlers.joinToString())
        println("ready: <channel> <method> <JSON arguments>")
        while (true) {
            val line = readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            val parts = line.split(Regex("\\s+"), limit = 3)
            println(runCatching { call(parts[0], parts.getOrElse(1) { "" }, parts.getOrNull(2)) }.fold({ "reply: ${show(it)}" }, { "error: $it" }))
        }
    }

    private fun call(channel: String, method: String, json: String?): Any? {
        val pigeon = channel.startsWith("dev.flutter.pigeon.")
        val arguments = json?.let { fromJson(JSONTokener(it).nextValue(), pigeon) }
        return if (pigeon) {
            Dart.send("$channel.$method", arguments as? List<*> ?: listOfNotNull(arguments))
        } else {
            try {
                Dart.invoke(channel, method, arguments)
            } catch (e: FlutterException) {
                "FlutterException(${e.code}, ${e.message}, ${e.details})"
            }
        }
    }

    /** Dart's standard codec sends small ints as 32 bits; Pigeon's always as 64. */
    private fun fromJson(value: Any?, longs: Boolean): Any? = when (value) {
        JSONObject.NULL, null -> null
        is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it), longs) }
        is JSONArray -> (0 until value.length()).map { fromJson(value.get(it), longs) }
        is Int -> if (longs) value.toLong() else value
        is Long -> if (!longs && value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
        else -> value
    }

    private fun show(value: Any?): String = when (value) {
        is ByteArray -> value.contentToString()
        is List<*> -> value.joinToString(prefix = "[", postfix = "]") { show(it) }
        is Map<*, *> -> value.entries.joinToString(prefix = "{", postfix = "}") { "${show(it.key)}: ${show(it.value)}" }
        else -> value.toString()
    }
}
