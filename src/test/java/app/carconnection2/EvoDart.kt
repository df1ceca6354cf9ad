package app.carconnection2

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.net.nsd.NsdManager
import android.os.Looper
import bridge.BridgeToken
import bridge.PigeonCodec
import carconnection2.CarConnectionEvo
import com.sysalio.connected.coex.discovery.BluetoothConnectionMonitor
import com.sysalio.headunit.EvoHeadUnit
import io.flutter.embedding.engine.FlutterEngine
import testing.Dart
import testing.startAppAccepted
import java.io.Closeable
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app (MainApplication and MainActivity) and plays Dart's side of the car connection's
 * Pigeon channels: it records what the app pushes and answers a token request with [token]. The
 * car is an [EvoHeadUnit].
 */
class EvoDart(val headUnit: EvoHeadUnit = EvoHeadUnit()) : Closeable {
    val app: Application = RuntimeEnvironment.getApplication()
    val pushes = ConcurrentLinkedQueue<Pair<String, List<Any?>>>()
    @Volatile var token: BridgeToken? = BridgeToken(headUnit.acceptedToken, "cert-chain")
    val engine: FlutterEngine

    init {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // The library refuses a second init in one process: one left by an earlier test (another app)
        // is dropped before the app attaches the plugin (at its start, or once the legal gate opens).
        resetLibrary()
        startAppAccepted()
        engine = Dart.engine
        for (channel in DART_CHANNELS) {
            engine.dartExecutor.setDartMessageHandler("$PREFIX$channel") { message, reply ->
                val method = channel.substringAfter('.')
                pushes += method to (PigeonCodec.decodeMessage(message) as List<Any?>)
                reply.reply(PigeonCodec.encodeMessage(listOf(if (method == "onPairingStartRequiresToken") token else null)))
            }
        }
    }

    /** Calls a host API method as Dart does and returns its reply list. */
    fun call(api: String, method: String, vararg args: Any?): List<Any?> {
        var reply: List<Any?>? = null
        engine.dartExecutor.deliverFromDart("$PREFIX$api.$method", PigeonCodec.encodeMessage(args.toList())) {
            reply = PigeonCodec.decodeMessage(it) as List<Any?>
        }
        return reply ?: error("no reply from $api.$method")
    }

    /** Waits (running the main looper) until the app has pushed [method] with arguments that match. */
    fun awaitPush(method: String, matches: (List<Any?>) -> Boolean = { true }): List<Any?> =
        await("$method matching") { pushes.lastOrNull { it.first == method && matches(it.second) }?.second }

    fun <T : Any> await(what: String, timeoutMillis: Long = 15_000, probe: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; pushed: ${pushes.map { it.first }}")
        error("unreachable")
    }

    /** Plays the head unit's mDNS responder: the app's discovery callback learns its record. */
    fun announceOverMdns() {
        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        val callback = await("mDNS discovery") { nsd.getServiceInfoCallbacks(headUnit.nsdServiceInfo())?.firstOrNull() }
        callback.onServiceUpdated(headUnit.nsdServiceInfo())
    }

    /** Stops the car connection and waits until it no longer scans, so that no later test meets its scan. */
    override fun close() {
        runCatching { CarConnectionEvo.getInstance().stop() }
        app.getSystemService(BluetoothManager::class.java)?.adapter?.bluetoothLeScanner?.let { scanner ->
            await("BLE scan stopped", 5_000) { shadowOf(scanner).scanCallbacks.isEmpty().takeIf { it } }
        }
        headUnit.close()
        resetLibrary()
    }

    /** The car connection and the Bluetooth monitor are one per process; the next test's app gets its own. */
    private fun resetLibrary() {
        CarConnectionEvo::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        BluetoothConnectionMonitor::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    companion object {
        const val PREFIX = "dev.flutter.pigeon.com.bmw.carconnection_evo."
        val DART_CHANNELS = listOf(
            "BridgeCarConnectionEvoFlutterApi.onAccessCredentialsUpdated",
            "BridgeCarConnectionEvoFlutterApi.onFeatureServiceUpdatedOverWifi",
            "BridgeCarConnectionEvoFlutterApi.onUserConsentStateUpdated",
            "BridgeCarConnectionEvoFlutterApi.onAvailabilityOverWifiUpdated",
            "BridgeCarConnectionEvoFlutterApi.onVehicleFeatureServicesOverWifiUpdated",
            "BridgeCarConnectionEvoFlutterApi.onPairingDidFailDueTo",
            "BridgeCarConnectionEvoFlutterApi.onPairingDidSucceed",
            "BridgeCarConnectionEvoFlutterApi.onPairingStartRequiresToken",
            "BridgeQuaroZoServiceFlutterApi.onPairableVehicleAvailable",
            "BridgeQuaroZoServiceFlutterApi.onQuaroZoStateUpdated",
            "XrayServiceFlutterApi.onConnectableBleDevice",
            "XrayServiceFlutterApi.onSdipBleConnectionStateUpdated",
            "XrayServiceFlutterApi.onSdipWifiConnectionStateUpdated",
            "XrayServiceFlutterApi.onSdipCoreDiscoveryInfoUpdated",
        )
    }
}
