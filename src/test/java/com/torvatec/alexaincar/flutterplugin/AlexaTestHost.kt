package com.torvatec.alexaincar.flutterplugin

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import com.torvatec.alexaincar.flutterplugin.bridge.AvsClientBridgeBase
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
import testing.Dart

/**
 * Plays Dart's side of the Alexa bridges on the app's engine, set before the app starts (the plugin asks Dart as it
 * attaches), and serves streams from a local server.
 */
class AlexaTestHost(private val dart: (String, List<Any?>?) -> Any?) {
    val context: Context = RuntimeEnvironment.getApplication()
    val server = MockWebServer()
    val routes = java.util.concurrent.ConcurrentHashMap<String, MockResponse>()
    val requests = CopyOnWriteArrayList<String>()
    private val dartCalls = METHODS.associateWith { method ->
        @Suppress("UNCHECKED_CAST")
        Dart.messages("dev.flutter.pigeon.alexa_in_car.$method", AvsClientBridgeBase.codec) { listOf(dart(method, it as List<Any?>?)) }
    }
    val plugin get() = Dart.engine.plugins.get(AlexaInCarPlugin::class.java) as AlexaInCarPlugin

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

    /** The plugin's audio player once it is loaded. */
    fun player(): de.torvatec.connected.lib.audio.player.IAudioPlayer {
        var player: de.torvatec.connected.lib.audio.player.IAudioPlayer? = null
        val loading = plugin.component!!.audioPlayerServiceHandler().loadedPlayer.subscribe { player = it }
        await("the player") { player != null }
        loading.dispose()
        return player!!
    }

    fun calls(method: String) = dartCalls.getValue(method).map { (it as List<*>?)?.firstOrNull() }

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

    /** Detaches the app's plugins, as the process's end would, so that their threads leave the next test alone. */
    fun stop() {
        Dart.engine.plugins.removeAll()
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
