package bridge2

import android.os.Looper
import android.Manifest
import android.app.Service
import com.fenmetix.MainActivity
import io.flutter.embedding.engine.FlutterEngine
import org.robolectric.android.controller.ActivityController
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays Dart's side of the car connection plugin's Pigeon channels on the app's engine. */
class CarConnectionDart(private val engine: FlutterEngine) {
    companion object {
        /**
         * Starts the app with Bluetooth permissions granted; Dart reports the legal acceptance (this build's channel
         * holds the plugins and the car connection until then).
         */
        fun startApp(): Pair<ActivityController<MainActivity>, CarConnectionDart> {
            CarConnectionReset.reset()
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
            val activity = testing.startApp()
            testing.Dart.invoke("legal_policy", "didStartupLegalPoliciesAccepted")
            return activity to CarConnectionDart(testing.Dart.engine)
        }
    }

    private val prefix = "dev.flutter.pigeon.com.bmw.car_connection."
    /** The arguments of each message the app sent to Dart, by "Api.method". */
    val received = mutableMapOf<String, MutableList<List<Any?>?>>()

    /** Answers the app's messages on the channel with [reply] and keeps their arguments. */
    fun listen(vararg channels: String, reply: Any? = null) = channels.forEach { channel ->
        engine.dartExecutor.setDartMessageHandler(prefix + channel) { message, answer ->
            @Suppress("UNCHECKED_CAST")
            received.getOrPut(channel) { mutableListOf() }.add(BridgeMessageCodec.decodeMessage(message) as List<Any?>?)
            answer.reply(BridgeMessageCodec.encodeMessage(listOf(reply)))
        }
    }

    /** Calls the app's handler as Dart would and returns the reply's list (result, or code, message, details). */
    fun call(channel: String, vararg args: Any?): List<*>? {
        var result: List<*>? = null
        engine.dartExecutor.deliverFromDart(prefix + channel, BridgeMessageCodec.encodeMessage(if (args.isEmpty()) null else args.toList())) {
            result = BridgeMessageCodec.decodeMessage(it) as List<*>?
        }
        idle()
        return result
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (up to 5 s) for the app's background threads to send [count] messages on the channel. */
    fun await(channel: String, count: Int = 1): List<Any?> {
        repeat(250) {
            idle()
            received[channel]?.takeIf { it.size >= count }?.let { return it[count - 1]!! }
            Thread.sleep(20)
        }
        throw AssertionError("No message $count on $channel; got ${received.keys}")
    }

    /** Runs the services the app started, as Android would (Robolectric only records them), until [done] holds (up to 5 s). */
    fun runServicesUntil(done: () -> Boolean) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat(250) {
            idle()
            while (true) {
                val intent = app.nextStartedService ?: break
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
                idle()
            }
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("The car connection did not get there; Dart got $received")
    }

    /** Starts the car connection as Dart does, for an MGU and an A4A head unit of a MINI. */
    fun startCarConnection(): List<*>? {
        val mgu = BridgeMguConfiguration("", "app-id", "assets/certificates/car_connection_client.crt", true, false, BridgeTargetType.HEADUNIT)
        val translations = BridgeNotificationTranslations("", "", "", "", "", "", "", "")
        return call("CarConnectionManagerNativeApi.start",
            BridgeCarConnectionConfiguration(mgu, BridgeA4AConfiguration(false), true, true, translations, BridgeBrand.MINI))
    }

    fun last(channel: String) = received[channel]?.lastOrNull()
}
