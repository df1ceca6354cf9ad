/*
 * Connects the shared CarConnectionEvo instance to Flutter platform channels when the plugin
 * attaches to an engine. On attach it initialises CarConnectionEvo with the application context
 * and then builds three bridges. Each bridge pairs a Flutter-side API on the engine's binary
 * messenger with a service taken from CarConnectionEvo.getInstance(). The native APIs for the
 * first two bridges are registered so that Dart calls reach them, and on detach those same two are
 * cleared.
 */
package app.carconnection2

import bridge.BridgeCarConnectionEvoFlutterApi
import bridge.BridgeCarConnectionEvoNativeApi
import bridge.BridgeQuaroZoFlutterApi
import bridge.QuaroZoServiceApi
import bridge.XrayServiceFlutterApi
import carconnection2.CarConnectionEvo
import io.flutter.embedding.engine.plugins.FlutterPlugin

class CarConnectionPlugin : FlutterPlugin {
    /**
     * These lateinit fields are assigned only in onAttachedToEngine, so reading one before attach
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var carConnectionEvoBridge: CarConnectionEvoBridge
    private lateinit var quaroZoServiceBridge: QuaroZoServiceBridge
    private lateinit var vehicleStatusBridge: XrayBridge

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This must run before the init helpers below, because each of them calls
        // CarConnectionEvo.getInstance().
        CarConnectionEvo.init(flutterPluginBinding.applicationContext)

        initCarConnectionEvoBridge(flutterPluginBinding)
        initQuaroZoBridge(flutterPluginBinding)
        initVehicleStatusBridge(flutterPluginBinding)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null as the handler unregisters the native API from this messenger, so later
        // Dart calls to it get no handler.
        BridgeCarConnectionEvoNativeApi.setUp(binding.binaryMessenger, null)
        QuaroZoServiceApi.setUp(binding.binaryMessenger, null)
    }

    private fun initCarConnectionEvoBridge(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        carConnectionEvoBridge = CarConnectionEvoBridge(
            BridgeCarConnectionEvoFlutterApi(flutterPluginBinding.binaryMessenger),
            CarConnectionEvo.getInstance()
        )

        BridgeCarConnectionEvoNativeApi.setUp(
            flutterPluginBinding.binaryMessenger,
            carConnectionEvoBridge
        )
    }

    private fun initQuaroZoBridge(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        quaroZoServiceBridge = QuaroZoServiceBridge(
            BridgeQuaroZoFlutterApi(flutterPluginBinding.binaryMessenger),
            quaroZoService = CarConnectionEvo.getInstance().quaroZoService
        )
        QuaroZoServiceApi.setUp(
            flutterPluginBinding.binaryMessenger,
            quaroZoServiceBridge
        )
    }

    private fun initVehicleStatusBridge(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The Flutter API and xrayService come from the same messenger and instance as the other
        // bridges.
        vehicleStatusBridge = XrayBridge(
            XrayServiceFlutterApi(flutterPluginBinding.binaryMessenger),
            CarConnectionEvo.getInstance().xrayService
        )
    }
}
