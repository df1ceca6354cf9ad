/*
 * Wires Alexa playback into a Flutter engine. Attaching builds the MGU vehicle around the head
 * unit link, registers a connection observer that can swap that vehicle, assembles the audio
 * player and the Alexa component, then initializes three handlers and subscribes the background
 * tasks. Detaching undoes this in turn: it disposes the task subscriptions, deinitializes the same
 * handlers and clears the component, the switch and the communicator's vehicle. The communicator's
 * vehicle is state written both by the attach path and by the A4A switch.
 */
package com.torvatec.alexaincar.flutterplugin

import androidx.media3.common.util.UnstableApi
import app.carconnection3.ConnectionObserver
import app.carconnection3.ConnectionState
import app.carconnection3.ConnectionStatus
import app.carconnection3.ConnectionType
import app.carconnection3.HmiType
import app.devicelink.CarConnectionManager
import app.talritia.HeadUnitType
import com.sysalio.connected.sdk.connectivity.lifecycle.exceptions.CarConnectionError
import com.sysalio.headunit.A4aAlexaServices
import com.sysalio.headunit.MguOapLink
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.AlexaA4aVehicle
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.AlexaMguVehicle
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.OapMessageMarshallerImpl
import com.torvatec.alexaincar.flutterplugin.bridge.FlutterAnalyticsService
import com.torvatec.alexaincar.flutterplugin.bridge.FlutterAvsClient
import com.torvatec.alexaincar.flutterplugin.bridge.VehicleJsonInfoService
import com.torvatec.alexaincar.flutterplugin.mock.MockAccountInfoSource
import de.torvatec.connected.lib.alexa_in_car.car.AlexaCarCommunicator
import de.torvatec.connected.lib.alexa_in_car.car.IAlexaVehicle
import de.torvatec.connected.lib.audio.formats.PlaylistParsersProvider
import de.torvatec.connected.lib.audio.formats.StreamResolver
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.player.AudioPlayer
import de.torvatec.connected.lib.audio.player.ExoBasePlayer
import de.torvatec.connected.lib.audio.source.AudioOutputHandler
import de.torvatec.connected.lib.setup.AlexaSetup
import de.torvatec.connected.lib.setup.IUserEventsProvider
import de.torvatec.connected.lib.setup.di.AlexaComponent
import de.torvatec.connected.lib.setup.di.AlexaModule
import de.torvatec.connected.lib.util.IDynamicFeatureToggle
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import org.slf4j.LoggerFactory

/**
 * Alexa in the car: plays the streams of the AVS AudioPlayer directives that the head unit
 * announces. AVS and the analytics are reached through the Dart side's Pigeon bridges.
 */
@UnstableApi
class AlexaInCarPlugin : FlutterPlugin {
    private val logger = LoggerFactory.getLogger("AlexaInCar")
    /**
     * Holds every subscription made on attach so detach can stop them all with one clear; clear,
     * unlike dispose, leaves the container usable for a later attach.
     */
    private val disposables = CompositeDisposable()
    /**
     * Lives as long as the plugin instance and is reused across attach and detach; only its
     * vehicle is replaced.
     */
    private val alexaCarCommunicator = AlexaCarCommunicator()

    var component: AlexaComponent? = null
        private set

    /** The MGU head unit's link; the car's connection hands its messages in through receive. */
    val headUnit = MguOapLink()

    /**
     * The switch registered by the current attach; a switch compares itself with this to ignore
     * callbacks once it is no longer current.
     */
    private var vehicleSwitch: A4aVehicleSwitch? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val context = binding.applicationContext
        val messenger = binding.binaryMessenger
        AlexaSetup.notificationProvider = AlexaNotificationProvider(context)

        val vehicle = AlexaMguVehicle(MockAccountInfoSource(), headUnit, OapMessageMarshallerImpl(), VehicleJsonInfoService(messenger))
        // Incoming head unit messages go straight to the MGU vehicle, whichever vehicle the
        // communicator currently uses.
        headUnit.messageHandler = vehicle::onMessageReceived
        alexaCarCommunicator.vehicle = vehicle
        val connectionSwitch = A4aVehicleSwitch(vehicle)
        vehicleSwitch = connectionSwitch
        // The listener is set inside the whenInitialized callback rather than directly, so it is
        // applied once the connection manager is available.
        CarConnectionManager.whenInitialized { CarConnectionManager.getInstance().setCarConnectionListener(connectionSwitch) }

        // One parsers provider is shared by the player and the stream resolver, so both read
        // playlists the same way.
        val playlistParsersProvider = PlaylistParsersProvider()
        val audioPlayer = AudioPlayer(
            ExoBasePlayer(context, playlistParsersProvider),
            StreamResolver(OkHttpClient(), playlistParsersProvider)
        )
        val audioOutputHandler = AudioOutputHandler(context)
        val module = AlexaModule(
            context,
            FlutterAvsClient(messenger),
            FlutterAnalyticsService(messenger),
            object : IDynamicFeatureToggle<Boolean> {
                override val value = true
            },
            object : IUserEventsProvider {}
        )
        // The component gets the shared communicator, so a later vehicle swap by the switch
        // reaches it without rebuilding.
        val component = AlexaComponent.create(module, audioPlayer, alexaCarCommunicator, audioOutputHandler)
        this.component = component

        // These three inits are paired with the deinits in onDetachedFromEngine; a handler added
        // here needs its deinit there too.
        component.audioPlayerDirectiveHandler().init()
        component.avsAudioPlayerEventHandler().init()
        component.audioVolumeNotificationHandler().init()
        val errorHandler = component.alexaPlaybackErrorHandlerService()
        val sourceHandler = component.audioSourceHandler()
        // On each noisy event, waits for the first loaded player and pauses it with an internal
        // trigger; switchMapCompletable drops a pending pause when a newer noisy event arrives.
        val pauseWhenNoisy = audioOutputHandler.getBecomingNoisyObserver().switchMapCompletable {
            component.audioPlayerServiceHandler().loadedPlayer.take(1)
                .flatMapCompletable { player -> Completable.fromAction { player.pause(PlayerStateTrigger.Internal) } }
        }
        // Each task is subscribed on its own; an error is logged and ends only that task, while
        // the others keep running.
        listOf(
            errorHandler.downloadErrorFilesIfRequired(),
            errorHandler.monitorPlaybackErrors(),
            sourceHandler.switchAudioOnPlayCommands(),
            sourceHandler.switchAudioBackAfterFinish(),
            pauseWhenNoisy
        ).forEach { task ->
            disposables.add(task.subscribe({}, { logger.error("Alexa in car task failed", it) }))
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Stops the background tasks before the handlers they use are deinitialized.
        disposables.clear()
        component?.run {
            audioPlayerDirectiveHandler().deinit()
            avsAudioPlayerEventHandler().deinit()
            audioVolumeNotificationHandler().deinit()
        }
        component = null
        // With this null, a switch still registered with the connection manager fails its identity
        // check and leaves the vehicle alone.
        vehicleSwitch = null
        alexaCarCommunicator.vehicle = null
    }

    /** While the car connection is to an A4A head unit, Alexa speaks to the car through its services; else over the MGU link. */
    private inner class A4aVehicleSwitch(private val mguVehicle: IAlexaVehicle) : ConnectionObserver {
        override fun onHeadUnitStateChanged(headUnit: HeadUnitType, hmiType: HmiType, connectionState: ConnectionState) {
            // Only A4A events from the current switch act; after detach vehicleSwitch is null, so
            // a late event cannot restore a vehicle.
            if (headUnit != HeadUnitType.A4A || vehicleSwitch !== this) return
            alexaCarCommunicator.vehicle =
                if (connectionState == ConnectionState.CONNECTED) A4aAlexaServices().let { AlexaA4aVehicle(it, it, it) } else mguVehicle
        }

        /**
         * The remaining connection callbacks do not affect which vehicle is used.
         */
        override fun onConnectionLost() {}
        override fun onVinReceived(vin: String) {}
        override fun onSsidReceived(ssid: String) {}
        override fun onHeadUnitInfo(headUnitId: String, id_output: Long, lifeCycleId: String, installationId: String, usesGPSData: Boolean) {}
        override fun onError(carConnectionError: CarConnectionError?) {}
        override fun onConnectionStateChanged(connectionType: ConnectionType, connectionStatus: ConnectionStatus) {}
        override fun onHeadUnitRemoved(headUnit: HeadUnitType) {}
    }
}
