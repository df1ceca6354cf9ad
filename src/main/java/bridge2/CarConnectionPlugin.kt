package bridge2

import android.app.Activity
import android.content.Context
import app.cds.CdsDataBridge
import app.cds.CdsService
import app.cdp.CompanionDevicePairingManager
import app.cdp.CompanionPairingSetup
import app.hello.HelloBridge
import car.connection2.CarConnectionBridge
import car.connection2.CarConnectionListener as CarConnectionListener2
import devicelink.DeviceLinkRegistry
import devicelink.MainThreadFlutterBridge
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.view.FlutterMain
import rsu.MainThreadUpgradeListener
import rsu.RemoteSoftwareUpgradeAdapterListenerImpl
import rsu.RemoteSoftwareUpgradeUploader
import rsu.VehicleDataService
import app.carconnection.CarConnectionBridge as VelraRioBridge

/**
 * Plugin class that handles communication between Android and the Car Connection library
 * Entry point of the library: all necessary processing components are built here.
 */
class CarConnectionPlugin : FlutterPlugin, ActivityAware {
  /**
   * The lambda reads the activity field each time it is invoked, so it always sees the latest
   * attach or detach, including null between attachments.
   */
  private val cdpManagerLazy = CompanionPairingSetup { activity }

  /**
   * Non-null only while attached to an activity. Set in the attach and reattach callbacks, and
   * cleared in both detach callbacks.
   */
  private var activity: Activity? = null

  /**
   * These are assigned only in setupChannels. Reading one before onAttachedToEngine has run throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var helloService: HelloBridge
  private lateinit var carConnectionService: CarConnectionBridge
  private lateinit var cdpManager: CompanionDevicePairingManager
  private lateinit var statusService: VelraRioBridge
  private lateinit var cdsService: CdsService
  private lateinit var settingsService: DeviceLinkRegistry
  private lateinit var dataService: VehicleDataService

  /**
   * Helper function to setup all message channels between Flutter and Android.
   * Registers API pigeon channels and creates the required components.
   * Wires all services onto their pigeon channels, and makes the wanted cross-service references.
   *
   * @param applicationContext Android context
   * @param binaryMessenger Flutter messenger, to use for creating communications with Flutter
   * @param assetKeyLookup maps an asset path to Flutter's lookup key for it
   */
  private fun setupChannels(
    applicationContext: Context,
    binaryMessenger: BinaryMessenger,
    assetKeyLookup: (String) -> String
  ) {
    // Create the hello protocol bridge
    val helloService = HelloBridge(flutterApi = HelloProtocolFlutterApi(binaryMessenger))
    this.helloService = helloService

    // Register the API
    HelloProtocolApi.setUp(binaryMessenger, helloService)

    // Setup CDS.
    val cdsService = CdsDataBridge(CarDataServerFlutterApi(binaryMessenger))
    // This must exist before CarConnectionBridge is built, because it is passed in as
    // cdsDataCallback.
    this.cdsService = cdsService
    CarDataServerNativeApi.setUp(binaryMessenger, cdsService)

    // Flutter APIs shared by the Car Connection and Companion Device Pairing components
    val carConnectionFlutterApi = CarConnectionManagerFlutterApi(binaryMessenger)
    // One instance is shared by CarConnectionListener2 and the pairing manager, so both send to
    // Flutter over the same API object.
    val companionDevicePairingFlutterApi = CompanionDevicePairingFlutterApi(binaryMessenger)

    // Create the Car Connection plugin
    val carConnectionBridge = CarConnectionBridge(
      applicationContext,
      assetKeyLookup,
      CarConnectionListener2(
        carConnectionManagerFlutterApi = carConnectionFlutterApi,
        cdpFlutterApi = companionDevicePairingFlutterApi
      ),
      cdsService = cdsService,
      stateListeners = listOf(helloService),
      carConnectionManagerFlutterApi = carConnectionFlutterApi
    )

    // helloService is handed to the bridge in communicationServices, so it is created first.
    carConnectionService = carConnectionBridge

    // Create the Companion Device Pairing plugin
    val cdpManager = cdpManagerLazy.setup(
      applicationContext,
      companionDevicePairingFlutterApi
    )

    this.cdpManager = cdpManager
    // Register the APIs
    CarConnectionManagerNativeApi.setUp(binaryMessenger, carConnectionBridge)
    CompanionDevicePairingNativeApi.setUp(binaryMessenger, cdpManager)

    // Create the Device Link plugin
    val settingsService = DeviceLinkRegistry(listener = MainThreadFlutterBridge(DeviceLinkFlutterApi(binaryMessenger)))
    this.settingsService = settingsService
    // Register the API
    DeviceLinkNativeApi.setUp(binaryMessenger, settingsService)

    // Create RSU services
    val rsuFlutterApi = RsuUploadFlutterApi(binaryMessenger)
    // rsuFlutterApi is shared by both upgrade listeners.
    dataService = VehicleDataService(
        MainThreadUpgradeListener(rsuFlutterApi = rsuFlutterApi),
        RemoteSoftwareUpgradeAdapterListenerImpl(
          RemoteSoftwareUpgradeUploader(),
          rsuFlutterApi = rsuFlutterApi
        )
      )
    RemoteSoftwareUpgradeUploadServiceNativeApi.setUp(binaryMessenger, dataService)

    // Create the Smart Device Link service
    val statusService = VelraRioBridge(VelraRioFlutterApi(binaryMessenger))
    this.statusService = statusService
    // Register the API
    VelraRioNativeApi.setUp(binaryMessenger, statusService)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    // Uses the lateinit cdpManager. Flutter attaches a plugin to the engine before any activity,
    // so setupChannels has already assigned it.
    binding.addActivityResultListener(cdpManager)
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    setupChannels(
      flutterPluginBinding.applicationContext,
      flutterPluginBinding.binaryMessenger,
      FlutterMain::getLookupKeyForAsset
    )
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  /**
   * A configuration change detaches the activity. onReattachedToActivityForConfigChanges stores
   * the new activity and registers the result listener again.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    HelloProtocolApi.setUp(binding.binaryMessenger, null)
    CarDataServerNativeApi.setUp(binding.binaryMessenger, null)
    CarConnectionManagerNativeApi.setUp(binding.binaryMessenger, null)
    CompanionDevicePairingNativeApi.setUp(binding.binaryMessenger, null)
    DeviceLinkNativeApi.setUp(binding.binaryMessenger, null)
    RemoteSoftwareUpgradeUploadServiceNativeApi.setUp(binding.binaryMessenger, null)
    VelraRioNativeApi.setUp(binding.binaryMessenger, null)
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
    binding.addActivityResultListener(cdpManager)
  }
}
