package cameramaps

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import io.flutter.plugins.GeneratedPluginRegistrant
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.nio.ByteBuffer

/** Starts the engine with the app's plugins and an activity on it, and plays Dart's side of channels. */
class CameraMapsApp {
    class Host : FlutterFragmentActivity() {
        override fun getCachedEngineId() = ENGINE_ID
    }

    val engine = FlutterEngine(RuntimeEnvironment.getApplication()).also {
        GeneratedPluginRegistrant.registerWith(it)
        FlutterEngineCache.getInstance().put(ENGINE_ID, it)
    }
    val activity = Robolectric.buildActivity(Host::class.java).setup().get()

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
        const val ENGINE_ID = "FlutterCachedEngineId"
        val NOT_IMPLEMENTED = Any()
        val NO_REPLY = Any()
    }
}
