package cameramaps

import android.os.Looper
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.robolectric.Shadows.shadowOf
import testing.Dart
import testing.startApp
import java.nio.ByteBuffer

/**
 * Starts MainApplication's engine and MainActivity; Dart reports the legal acceptance, so all the
 * app's plugins are registered. Plays Dart's side of the channels, with replies that may come later.
 */
class CameraMapsApp {
    val activity = startApp().get()
    val engine = Dart.engine

    init {
        Dart.invoke("legal_policy", "didStartupLegalPoliciesAccepted")
    }

    /** Calls a method as Dart would; the reply is the result, a FlutterException, NOT_IMPLEMENTED, or NO_REPLY. */
    fun call(channel: String, method: String, args: Any? = null): Any? {
        var answer: Any? = NO_REPLY
        engine.dartExecutor.deliverFromDart(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))) {
            answer = reply(it)
        }
        idle()
        return answer
    }

    /** Answers a pending call later: calls the method and returns a function that reads its reply. */
    fun callLater(channel: String, method: String, args: Any? = null): () -> Any? {
        var answer: Any? = NO_REPLY
        engine.dartExecutor.deliverFromDart(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))) {
            answer = reply(it)
        }
        return { answer }
    }

    /** Records what the app sends to Dart on a channel, decoded as method calls or envelopes. */
    fun listen(channel: String): MutableList<Any?> {
        val received = mutableListOf<Any?>()
        engine.dartExecutor.setDartMessageHandler(channel) { message, reply ->
            received.add(runCatching { StandardMethodCodec.INSTANCE.decodeMethodCall(message.duplicate()) }
                .map { it.method to it.arguments }.getOrElse { reply(message.duplicate()) })
            reply.reply(null)
        }
        return received
    }

    private fun reply(buffer: ByteBuffer?): Any? = if (buffer == null) NOT_IMPLEMENTED else try {
        StandardMethodCodec.INSTANCE.decodeEnvelope(buffer)
    } catch (e: FlutterException) {
        e
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        val NOT_IMPLEMENTED = Any()
        val NO_REPLY = Any()
    }
}
