/*
 * Bridges Flutter to the digital-key, parking, keyless-entry and NFC components. On engine attach
 * it builds the clients and channel handlers from the application context and binary messenger. On
 * activity attach it hands the activity to the key client, listens for activity results and
 * registers lifecycle callbacks that register a non-exported status receiver on resume and
 * unregister it on pause. Engine attach must come first, because the activity hooks act through
 * fields that setupChannels fills and skip them while those fields are null. A full activity
 * detach also closes the parking client, but a configuration-change detach leaves it open.
 */
package syrivan

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import dalrivo.PairingCoordinator
import melmebex.NativeNfcHostApi
import solrivo.NativeEvreZaHostApi
import evreza.rke.RemoteKeylessEntryApi
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.PluginRegistry
import app.keyless.MainThreadRkeSender
import dorrodor.EvreZaClientFactory
import dorrodor.EvreZaHandlerFactory
import dorrodor.EvreZaPairingHandlerFactory
import dorrodor.NullEvreZaClientFactory
import dorrodor.ParkingClientFactory
import dorrodor.RemoteKeylessEntryFactory
import dorrodor.DorroDorLogs

/**
 * FlutterPlugin for digital key based operations.
 */
internal class EvreZaPlugin : FlutterPlugin, ActivityAware, PluginRegistry.ActivityResultListener {
    private val logger = DorroDorLogs.getLogger()

    /**
     * Pairing handler built from the same PairingCoordinator as the digital-key client; it
     * receives the results that isOwnRequest claims.
     */
    private var activityResultHandler: ActivityResultListener? = null
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    /**
     * Set in setupEvreZaClients and cleared in onDetachedFromEngine.
     */
    private var evreZaChannel: NativeEvreZaHostApi? = null
    /**
     * Parking client, also passed to the keyless-entry performer as its passthrough data client;
     * closed only by onDetachedFromActivity.
     */
    private var connectionHelper: KeyOperations? = null
    private var commandHandler: ListenerAwareActionPerformer? = null
    private var clientManager: EvreZaProvider? = null
    /**
     * The coordinator shared by the key client, the pairing handler and the channel handler; each
     * activity resume cancels any pairing in progress through it.
     */
    private var keyStatusNotifier: PairingCoordinator? = null
    private var pluginDelegate: RemoteKeylessEntryManager? = null
    /**
     * Receiver that forwards status broadcasts over the messenger; it is registered while an
     * activity is resumed and unregistered when it pauses.
     */
    private var statusChannel: EvreZaChangeReceiver? = null
    private var messageBridge: RemoteKeylessEntryApi? = null

    // Request code 0 is only handled here on brand-restricted devices.
    private fun isOwnRequest(requestCode: Int) = DeviceManufacturer.isBrandRestricted() && requestCode == 0

    @Suppress("deprecation")
    private fun registerLifecycleCallbacks(activity: Activity) {
        logger.debug("registerActivityLifecycleCallbacks: called")

        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so on older devices
        // no callbacks are set and the status receiver is never registered.
        if (Build.VERSION.SDK_INT < 29) {
            logger.debug("Cannot register lifecycle callbacks, not supported in this API level")
            return
        }
        logger.debug("Registering lifecycle callbacks")
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                // unregisterReceiver throws if the receiver is not currently registered, for
                // example when a pause arrives without a prior resume; the catch only logs that
                // case.
                try {
                    statusChannel?.let {
                        activity.unregisterReceiver(
                            it
                        )
                    }
                } catch (e: Exception) {
                    logger.debug("Failed to unregister status receiver, most likely it didn't get initialized")
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // Any pending pairing is cancelled before the receiver is registered again for the
                // resumed activity.
                keyStatusNotifier?.cancelPairing()

                // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this
                // receiver; each resume registers it once and the matching pause removes it.
                activity.registerReceiver(
                    statusChannel,
                    IntentFilter("com.torvatec.smacc.EvreZaStatusChanged"),
                    Context.RECEIVER_NOT_EXPORTED
                )
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }
        }

        // Each attach or reattach registers a new callbacks object, and this field keeps only the
        // latest one. The previous object is unregistered first.
        lifecycleCallbacks?.let { activity.unregisterActivityLifecycleCallbacks(it) }
        activity.registerActivityLifecycleCallbacks(callbacks)
        lifecycleCallbacks = callbacks
    }

    /**
     * Runs on each engine attach, and each run replaces the client, handler and receiver fields
     * with new instances.
     */
    private fun setupChannels(binding: FlutterPlugin.FlutterPluginBinding) {
        logger.info("setup: Binding {}", binding)

        val context = binding.applicationContext
        val messenger = binding.binaryMessenger
        setupEvreZaClients(context, messenger)
        setupHandlers(context, messenger)
        setupReader(context, messenger)
    }

    private fun setupEvreZaClients(context: Context, messenger: BinaryMessenger) {
        logger.debug("setupEvreZaClients: Setting up digital key clients")
        statusChannel = EvreZaChangeReceiver(messenger)

        val pairingCoordinator = PairingCoordinator()
        keyStatusNotifier = pairingCoordinator

        val client = EvreZaClientFactory.createClient(context, pairingCoordinator)
        // The coordinator is non-null here because it was just assigned, so the pairing handler
        // and the channel handler are both built around the same coordinator that the client uses.
        keyStatusNotifier?.let { notifier ->
            activityResultHandler = EvreZaPairingHandlerFactory.createPairingHandler(notifier)
            evreZaChannel = EvreZaHandlerFactory.createHandler(messenger, client, notifier)
        }
        clientManager = client
    }

    private fun setupReader(context: Context, binaryMessenger: BinaryMessenger) {
        NullEvreZaClientFactory.createNullClient(context)
        NativeNfcHostApi.setUp(binaryMessenger, null)
    }

    private fun setupHandlers(context: Context, messenger: BinaryMessenger) {
        // The same parking client instance serves as connectionHelper and as the keyless-entry
        // passthrough client, so closing one closes the other.
        val parkingApi = ParkingClientFactory.createParkingClient(context)
        // parkingApi is to be closed in onDetachedFromActivity when detaching from it
        connectionHelper = parkingApi

        pluginDelegate = RemoteKeylessEntryFactory.createRemoteKeylessEntryManager(context)

        pluginDelegate?.let { delegate ->
            val actionPerformer = RemoteKeylessEntryFactory.createRemoteKeylessEntry(
                context,
                messenger,
                delegate,
                passthroughDataClient = parkingApi
            )

            // The API wrapper is kept in a field, and MainThreadRkeSender wraps it so that
            // listener events reach Flutter through a single sender.
            val messageBridge = RemoteKeylessEntryApi(messenger)
            this.messageBridge = messageBridge
            val mainThreadRkeSender = MainThreadRkeSender(messageBridge)
            actionPerformer.registerListener(mainThreadRkeSender)

            // Only managers of this type get the sender attached to their own action performer as
            // well; other manager types report only through actionPerformer.
            if (delegate is AbstractRemoteKeylessEntryManager) {
                delegate.actionPerformer.addListener(mainThreadRkeSender)
            }

            commandHandler = actionPerformer
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        logger.trace("onActivityResult: Request code {}, resultCode {}, data: {}, extras: {}", requestCode, resultCode, data, data?.extras)
        // Returning true tells Flutter the result is consumed. For example, request code 0 on a
        // Xiaomi device is forwarded and returns true, even if the handler is null. The same code
        // on a device of any other brand returns false, leaving the result to other listeners.
        return if (isOwnRequest(requestCode)) {
            activityResultHandler?.onActivityResult(requestCode, resultCode, data)
            true
        } else {
            false
        }
    }

    // From ActivityAware
    // --------------------------------------------------------------------------------------------

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        logger.info("onAttachedToActivity: Binding {}", binding)
        // The key client gets the activity before result and lifecycle hooks are added; it is
        // skipped if no engine attach has built it.
        clientManager?.attachActivity(binding.activity)

        binding.addActivityResultListener(this)
        registerLifecycleCallbacks(binding.activity)
    }

    // From FlutterPlugin
    // --------------------------------------------------------------------------------------------

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        logger.info("onAttachedToEngine: {}", flutterPluginBinding)
        setupChannels(flutterPluginBinding)
    }

    override fun onDetachedFromActivity() {
        logger.debug("onDetachedFromActivity")
        // Teardown order is: disconnect the key client, notify the keyless-entry manager, then
        // close the parking client.
        clientManager?.disconnect()

        pluginDelegate?.onDetachedFromActivity()

        connectionHelper?.close()
    }

    override fun onDetachedFromActivityForConfigChanges() {
        logger.debug("onDetachedFromActivityForConfigChanges")
        // A configuration-change detach disconnects and notifies like a full detach but keeps the
        // parking client open for the reattach that follows.
        clientManager?.disconnect()

        pluginDelegate?.onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        logger.info("onDetachedFromEngine: Binding {}", binding)
        // Only these three fields are cleared; the remaining ones stay set until the next
        // onAttachedToEngine overwrites them.
        evreZaChannel = null
        clientManager = null
        activityResultHandler = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        logger.info("onReattachedToActivityForConfigChanges: Binding {}", binding)
        // This path mirrors onAttachedToActivity; registerLifecycleCallbacks unregisters the
        // previous callbacks object, so each reattach leaves one set registered.
        clientManager?.attachActivity(binding.activity)

        binding.addActivityResultListener(this)
        registerLifecycleCallbacks(binding.activity)
    }
}
