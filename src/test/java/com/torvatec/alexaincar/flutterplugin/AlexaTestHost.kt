package com.torvatec.alexaincar.flutterplugin

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import com.torvatec.alexaincar.flutterplugin.bridge.AvsClientBridgeBase
import io.flutter.embedding.engine.FlutterEngine
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app's Flutter engine, which registers the plugins, plays Dart's side of the Alexa
 * bridges, and serves streams from a local server.
 */
class AlexaTestHost(private val dart: (String, List<Any?>?) -> Any?) {
    val context: Context = RuntimeEnvironment.getApplication()
    val server = MockWebServer()
    val routes = java.util.concurrent.ConcurrentHashMap<String, MockResponse>()
    val requests = CopyOnWriteArrayList<String>()
    val dartCalls = CopyOnWriteArrayList<Pair<String, List<Any?>?>>()
    lateinit var engine: FlutterEngine
    val plugin get() = engine.plugins.get(AlexaInCarPlugin::class.java) as AlexaInCarPlugin

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request.path!!)
                return routes[request.path] ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isBluetoothA2dpOn = true
    }

    fun url(path: String) = server.url(path).toString()

    /** Creates the engine as the app does, with Dart's side of the bridges answering. */
    fun start(): AlexaTestHost {
        engine = FlutterEngine(context, null, false)
        for (method in METHODS) {
            engine.dartExecutor.setDartMessageHandler("dev.flutter.pigeon.alexa_in_car.$method") { message, reply ->
                @Suppress("UNCHECKED_CAST")
                val args = AvsClientBridgeBase.codec.decodeMessage(message) as List<Any?>?
                dartCalls.add(method to args)
                reply.reply(AvsClientBridgeBase.codec.encodeMessage(listOf(dart(method, args))))
            }
        }
        io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine)
        return this
    }

    /** The plugin's audio player once it is loaded. */
    fun player(): de.torvatec.connected.lib.audio.player.IAudioPlayer {
        var player: de.torvatec.connected.lib.audio.player.IAudioPlayer? = null
        val loading = plugin.component!!.audioPlayerServiceHandler().loadedPlayer.subscribe { player = it }
        await("the player") { player != null }
        loading.dispose()
        return player!!
    }

    fun calls(method: String) = dartCalls.filter { it.first == method }.map { it.second?.firstOrNull() }

    /** Runs the main looper, 100 ms at a time, until the condition holds; at most 20 s. */
    fun await(what: String, condition: () -> Boolean) {
        val deadline = System.nanoTime() + 20_000_000_000L
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("Timed out waiting for $what")
    }

    fun stop() {
        engine.plugins.removeAll()
        server.shutdown()
    }

    companion object {
        val METHODS = listOf(
            "AvsClientBridgeBase.getPayload", "AvsClientBridgeBase.getSettings", "AvsClientBridgeBase.sendPlayerEvent",
            "AvsClientBridgeBase.sendControllerEvent", "AlexaInCarAnalyticsServiceBridge.sendEvent",
            "AlexaInCarVehicleJsonInfoServiceBridge.sendVehicleJsonInfo"
        )

        /** Ten seconds of silent MPEG-1 Layer III frames, 128 kbit/s at 44.1 kHz. */
        fun mp3(): MockResponse {
            val buffer = Buffer()
            repeat(400) {
                buffer.write(byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0x00))
                buffer.write(ByteArray(413))
            }
            return MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(buffer)
        }
    }
}
