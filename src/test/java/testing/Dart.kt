package testing

import android.content.Intent
import android.os.Looper
import bridge2.CarConnectionReset
import com.fenmetix.MainActivity
import com.fenmetix.MainApplication
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts MainActivity (with the launching [intent], if any) on the MainApplication that Robolectric created, as Android would. */
fun startApp(intent: Intent? = null): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

/**
 * Starts the app and reports, as Dart does once the user accepts them, the legal policies accepted: this
 * build's channel (CN) holds the other plugins, the car connection and the APM until then. The car
 * connection's singletons are reset first, as a new process would have them.
 */
fun startAppAccepted(intent: Intent? = null): ActivityController<MainActivity> {
    CarConnectionReset.reset()
    return startApp(intent).also { Dart.invoke("legal_policy", "didStartupLegalPoliciesAccepted") }
}

/**
 * Plays Dart's side of the cached engine's channels: calls into the app's handlers as Dart would
 * and records what the app sends to Dart.
 */
object Dart {
    val engine: FlutterEngine
        get() = FlutterEngineCache.getInstance().get(MainApplication.cachedEngineId) ?: error("no cached engine")

    /** Thrown when the app answers a call with notImplemented (an empty reply). */
    class NotImplemented(channel: String) : RuntimeException("not implemented on $channel")

    /** Calls [method] on a MethodChannel; returns the result or throws FlutterException for an error. */
    fun invoke(channel: String, method: String, arguments: Any? = null, codec: MethodCodec = StandardMethodCodec.INSTANCE): Any? =
        invokeLater(channel, method, arguments, codec)()

    /** Calls [method] as [invoke] does, for a reply that comes later (after an activity result): the function returned waits for it. */
    fun invokeLater(channel: String, method: String, arguments: Any? = null, codec: MethodCodec = StandardMethodCodec.INSTANCE): () -> Any? {
        val reply = sendLater(channel, codec.encodeMethodCall(MethodCall(method, arguments)))
        return { codec.decodeEnvelope(reply() ?: throw NotImplemented(channel)) }
    }

    /** Sends [message] on a message channel (a Pigeon host API takes its arguments as a list) and returns the decoded reply. */
    fun send(channel: String, message: Any?, codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE): Any? =
        deliver(channel, codec.encodeMessage(message))?.let { codec.decodeMessage(it) }

    /** Records the method calls the app makes to Dart on [channel], answering each with [answer]. */
    fun methodCalls(channel: String, codec: MethodCodec = StandardMethodCodec.INSTANCE, answer: (MethodCall) -> Any? = { null }): List<MethodCall> {
        val calls = CopyOnWriteArrayList<MethodCall>()
        engine.dartExecutor.setDartMessageHandler(channel) { message, reply ->
            val call = codec.decodeMethodCall(message)
            calls.add(call)
            reply.reply(codec.encodeSuccessEnvelope(answer(call)))
        }
        return calls
    }

    /** Records the messages the app sends to Dart on [channel] (a Pigeon Flutter API), answering with [answer]. */
    fun messages(channel: String, codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE, answer: (Any?) -> Any? = { listOf(null) }): List<Any?> {
        val messages = CopyOnWriteArrayList<Any?>()
        engine.dartExecutor.setDartMessageHandler(channel) { message, reply ->
            val decoded = codec.decodeMessage(message)
            messages.add(decoded)
            reply.reply(codec.encodeMessage(answer(decoded)))
        }
        return messages
    }

    /** Runs the main looper until [done] holds, for at most [timeoutMs]. */
    fun idleUntil(timeoutMs: Long = 5_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    private fun deliver(channel: String, message: ByteBuffer?): ByteBuffer? = sendLater(channel, message)()

    private fun sendLater(channel: String, message: ByteBuffer?): () -> ByteBuffer? {
        val reply = AtomicReference<ByteBuffer?>()
        val replied = AtomicBoolean()
        engine.dartExecutor.deliverFromDart(channel, message) { reply.set(it); replied.set(true) }
        shadowOf(Looper.getMainLooper()).idle()
        return { idleUntil { replied.get() }; reply.get() }
    }
}
