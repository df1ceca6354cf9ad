package syrivan

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import org.robolectric.Shadows.shadowOf
import solrivo.ColorManager
import testing.Dart

/** Plays Dart's side of the digital key plugin ("smacc") on the app's cached engine. */
class SmaccDart(private val engine: FlutterEngine = Dart.engine) {
    /** The messages the app sent to Dart, by channel suffix. */
    val received = mutableMapOf<String, MutableList<Any?>>()

    /** Calls a NativeEvreZaHostApi method as Dart would and waits for the reply list. */
    fun call(method: String, vararg args: Any?): List<*> = send(method, *args).let { reply -> waitFor("reply of $method", reply) }

    /** Calls a NativeEvreZaHostApi method as Dart would; the reply list comes later. */
    fun send(method: String, vararg args: Any?): () -> List<*>? {
        var reply: List<*>? = null
        engine.dartExecutor.deliverFromDart("dev.flutter.pigeon.smacc.NativeEvreZaHostApi.$method",
            ColorManager.encodeMessage(if (args.isEmpty()) null else args.toList())) {
            reply = ColorManager.decodeMessage(it) as List<*>
        }
        return { reply }
    }

    /** Answers the app's messages to Dart on a smacc channel and keeps them. */
    fun listen(channel: String) {
        engine.dartExecutor.setDartMessageHandler("dev.flutter.pigeon.smacc.$channel") { message, answer ->
            received.getOrPut(channel) { mutableListOf() }.add(ColorManager.decodeMessage(message))
            answer.reply(ColorManager.encodeMessage(listOf(null)))
        }
    }

    /** Runs the main looper, as Android would, until [value] gives non-null (up to 10 s). */
    fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("No $what")
    }
}
