/*
 * Wires the recorder bridge into a Flutter engine. On attach it builds the Flutter callback
 * channel and the tracker factory from the binding and registers the bridge as handler, and on
 * detach it clears that handler.
 */
package app.recorder

import recorderapi.CytaToApi
import recorderapi.FlutterApi
import io.flutter.embedding.engine.plugins.FlutterPlugin

class CytaToPlugin : FlutterPlugin {

    private lateinit var cytaToBridge: CytaToBridge

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val flutterApi = FlutterApi(flutterPluginBinding.binaryMessenger)
        val serviceFactory = CytaToServiceFactory(flutterPluginBinding.applicationContext)
        cytaToBridge = CytaToBridge(flutterApi, serviceFactory)
        CytaToApi.setUp(flutterPluginBinding.binaryMessenger, cytaToBridge)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        CytaToApi.setUp(binding.binaryMessenger, null)
    }
}
