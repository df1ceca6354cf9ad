/*
 * Supplies the graph with the five objects held in the constructor and builds the library's
 * services from them. Plain providers return a new object for each injection, while those marked
 * Singleton are built once per component and shared. For example, every handler that asks for
 * IAudioPlayerServiceHandler gets the same instance, and so the same loaded player. The unscoped
 * CompositeDisposable gives the event dispatcher, the event handler and the volume notification
 * handler a container each, so clearing one does not end the others' subscriptions.
 */
package de.torvatec.connected.lib.setup.di

import android.content.Context
import androidx.media3.common.util.UnstableApi
import dagger.Module
import dagger.Provides
import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator
import de.torvatec.connected.lib.alexa_in_car.directives.AudioPlayerDirectiveHandler
import de.torvatec.connected.lib.alexa_in_car.directives.IAudioPlayerDirectiveHandler
import de.torvatec.connected.lib.alexa_in_car.events.AvsAudioPlayerEventHandler
import de.torvatec.connected.lib.alexa_in_car.events.AvsAudioPlayerEventsDispatcherService
import de.torvatec.connected.lib.alexa_in_car.events.IAvsAudioPlayerEventHandler
import de.torvatec.connected.lib.alexa_in_car.events.IAvsEventMessenger
import de.torvatec.connected.lib.alexa_in_car.events.validation.AudioPlayerStateValidator
import de.torvatec.connected.lib.alexa_in_car.events.validation.IAudioPlayerStateValidator
import de.torvatec.connected.lib.alexa_in_car.speech.AlexaPlaybackErrorHandlerService
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaErrorMessageLastSyncStorageService
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaLanguageStorageService
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaPlaybackErrorHandlerService
import de.torvatec.connected.lib.apis.avs.AvsPrerecordedAudioApiProxy
import de.torvatec.connected.lib.apis.avs.IAvsApi
import de.torvatec.connected.lib.apis.avs.models.AudioPlayerItemFactory
import de.torvatec.connected.lib.apis.avs.models.IAudioPlayerItemFactory
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import de.torvatec.connected.lib.audio.services.AudioPlayerServiceHandler
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler
import de.torvatec.connected.lib.audio.source.AudioSourceHandler
import de.torvatec.connected.lib.audio.source.BluetoothDeviceInfoProvider
import de.torvatec.connected.lib.audio.source.IAudioOutputHandler
import de.torvatec.connected.lib.audio.source.IAudioSourceHandler
import de.torvatec.connected.lib.audio.source.IBluetoothDeviceInfoProvider
import de.torvatec.connected.lib.audio.volume.AudioManagerService
import de.torvatec.connected.lib.audio.volume.AudioVolumeChangeHandler
import de.torvatec.connected.lib.audio.volume.AudioVolumeNotificationHandler
import de.torvatec.connected.lib.audio.volume.IAudioManagerService
import de.torvatec.connected.lib.audio.volume.IAudioVolumeChangeHandler
import de.torvatec.connected.lib.audio.volume.IAudioVolumeNotificationHandler
import de.torvatec.connected.lib.logging.IAlexaAnalytics
import de.torvatec.connected.lib.setup.IUserEventsProvider
import de.torvatec.connected.lib.util.ConnectivityProvider
import de.torvatec.connected.lib.util.ExponentialBackoffPolicy
import de.torvatec.connected.lib.util.IBackoffPolicy
import de.torvatec.connected.lib.util.IConnectivityProvider
import de.torvatec.connected.lib.util.IDynamicFeatureToggle
import de.torvatec.connected.lib.util.IPreferences
import de.torvatec.connected.lib.util.Preferences
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Singleton

/**
 * The library's parts; the app hands in the context, AVS and analytics (both reached through
 * Flutter), the notification's toggle and the user events.
 */
@Module
@UnstableApi
class AlexaModule(
    private val context: Context,
    private val avsApi: IAvsApi,
    private val alexaAnalytics: IAlexaAnalytics,
    private val alexaToggle: IDynamicFeatureToggle<Boolean>,
    private val userEventsProvider: IUserEventsProvider
) {
    /**
     * Exposes the constructor's context so that providers below can take Context as a parameter.
     */
    @Provides
    fun provideContext(): Context = context

    @Provides
    fun provideAvsApi(): IAvsApi = avsApi

    /**
     * The same analytics object reaches the directive handler, the event dispatcher and the
     * playback error service.
     */
    @Provides
    fun provideIpaAnalytics(): IAlexaAnalytics = alexaAnalytics

    @Provides
    fun provideAlexaToggle(): IDynamicFeatureToggle<Boolean> = alexaToggle

    @Provides
    fun provideUserEventsProvider(): IUserEventsProvider = userEventsProvider

    /**
     * Unscoped: each injection gets a fresh container, so the three providers below that take one
     * never share it.
     */
    @Provides
    fun provideDisposables(): CompositeDisposable = CompositeDisposable()

    /**
     * A new backoff policy for each injection, so any state it keeps stays with the single user
     * that asked for it.
     */
    @Provides
    fun provideBackoffGeneratorService(): IBackoffPolicy = ExponentialBackoffPolicy()

    /**
     * One Preferences object per component, so all of its users read and write through the same
     * object.
     */
    @Provides
    @Singleton
    fun providePreferences(context: Context): IPreferences = Preferences(context)

    /**
     * A new connectivity provider for each injection; in this module, only the playback error
     * service takes one.
     */
    @Provides
    fun provideConnectivityProvider(context: Context): IConnectivityProvider = ConnectivityProvider(context)

    /**
     * Uses the module's context field directly instead of an injected parameter; both are the same
     * object, because provideContext returns that field.
     */
    @Provides
    fun provideBluetoothDeviceInfoProvider(): IBluetoothDeviceInfoProvider = BluetoothDeviceInfoProvider(context)

    /**
     * Unscoped, and cheap to create, since AudioManagerService only fetches the system service
     * when it is read.
     */
    @Provides
    fun provideAudioManagerService(context: Context): IAudioManagerService = AudioManagerService(context)

    /**
     * Singleton because it registers a receiver and keeps the last volume; sharing one instance
     * keeps init and deinit working on the same receiver.
     */
    @Provides
    @Singleton
    fun provideAudioVolumeChangeHandler(context: Context): IAudioVolumeChangeHandler = AudioVolumeChangeHandler(context)

    @Provides
    fun provideAudioPlayerItemFactory(): IAudioPlayerItemFactory = AudioPlayerItemFactory()

    /**
     * Shared by the directive handler and the event dispatcher, so both check state against one
     * validator instance.
     */
    @Provides
    @Singleton
    fun provideAudioPlayerStateValidator(): IAudioPlayerStateValidator = AudioPlayerStateValidator()

    /**
     * Must be a singleton. Each AudioPlayerServiceHandler runs the player's init on its first
     * subscription, so a second instance would run init again and start a second service-starting
     * subscription.
     */
    @Provides
    @Singleton
    fun provideAudioPlayerServiceHandler(context: Context, audioPlayer: IAudioPlayer): IAudioPlayerServiceHandler =
        AudioPlayerServiceHandler(context, audioPlayer)

    /**
     * The language storage comes from the Storage bindings, and the car communicator and audio
     * output from the factory's instances. Arguments pass by position, so their order must match
     * the constructor's.
     */
    @Provides
    @Singleton
    fun provideAudioPlayerDirectiveHandler(
        alexaCarCommunicator: IAlexaCarCommunicator,
        avsApi: IAvsApi,
        audioPlayerHandler: IAudioPlayerServiceHandler,
        audioPlayerItemFactory: IAudioPlayerItemFactory,
        audioPlayerStateValidator: IAudioPlayerStateValidator,
        alexaLanguageStorageService: IAlexaLanguageStorageService,
        alexaAnalytics: IAlexaAnalytics,
        audioOutputHandler: IAudioOutputHandler
    ): IAudioPlayerDirectiveHandler = AudioPlayerDirectiveHandler(
        alexaCarCommunicator, avsApi, audioPlayerHandler, audioPlayerItemFactory, audioPlayerStateValidator,
        alexaLanguageStorageService, alexaAnalytics, audioOutputHandler
    )

    /**
     * Provided as IAvsEventMessenger, the type that the event handler below asks for, so the
     * handler sends through this one dispatcher.
     */
    @Provides
    @Singleton
    fun provideAvsAudioPlayerEventsDispatcherService(
        avsApi: IAvsApi,
        backoffPolicyService: IBackoffPolicy,
        audioPlayerServiceHandler: IAudioPlayerServiceHandler,
        audioPlayerStateValidator: IAudioPlayerStateValidator,
        disposables: CompositeDisposable,
        alexaAnalytics: IAlexaAnalytics
    ): IAvsEventMessenger = AvsAudioPlayerEventsDispatcherService(
        avsApi, backoffPolicyService, audioPlayerServiceHandler, audioPlayerStateValidator, disposables, alexaAnalytics
    )

    /**
     * Gets the singleton directive handler and the singleton dispatcher, so it works with the same
     * objects as the rest of the graph.
     */
    @Provides
    @Singleton
    fun provideAvsAudioPlayerEventHandler(
        audioPlayerServiceHandler: IAudioPlayerServiceHandler,
        avsEventMessenger: IAvsEventMessenger,
        audioPlayerDirectiveHandler: IAudioPlayerDirectiveHandler,
        disposables: CompositeDisposable
    ): IAvsAudioPlayerEventHandler =
        AvsAudioPlayerEventHandler(audioPlayerServiceHandler, avsEventMessenger, audioPlayerDirectiveHandler, disposables)

    /**
     * Passes the app's files directory first and the context again further on; the connectivity
     * provider is a fresh instance.
     */
    @Provides
    @Singleton
    fun provideAlexaPlaybackErrorHandlerService(
        avsPrerecordedAudioApiProxy: AvsPrerecordedAudioApiProxy,
        audioPlayerServiceHandler: IAudioPlayerServiceHandler,
        alexaCarCommunicator: IAlexaCarCommunicator,
        context: Context,
        alexaErrorMessageLastSyncStorageService: IAlexaErrorMessageLastSyncStorageService,
        alexaLanguageStorageService: IAlexaLanguageStorageService,
        alexaAnalytics: IAlexaAnalytics,
        connectivityProvider: IConnectivityProvider
    ): IAlexaPlaybackErrorHandlerService = AlexaPlaybackErrorHandlerService(
        context.filesDir, avsPrerecordedAudioApiProxy, audioPlayerServiceHandler, alexaCarCommunicator, context,
        alexaErrorMessageLastSyncStorageService, alexaLanguageStorageService, alexaAnalytics, connectivityProvider
    )

    /**
     * Shares the singleton player service handler, so it works on the same loaded player as the
     * other handlers.
     */
    @Provides
    @Singleton
    fun provideAudioSourceHandler(
        alexaCarCommunicator: IAlexaCarCommunicator,
        playerServiceHandler: IAudioPlayerServiceHandler
    ): IAudioSourceHandler = AudioSourceHandler(alexaCarCommunicator, playerServiceHandler)

    /**
     * Gets the singleton volume change handler, shared with any other user, plus its own fresh
     * CompositeDisposable.
     */
    @Provides
    @Singleton
    fun provideAudioVolumeNotificationHandler(
        audioVolumeChangeHandler: IAudioVolumeChangeHandler,
        bluetoothProvider: IBluetoothDeviceInfoProvider,
        audioPlayerServiceHandler: IAudioPlayerServiceHandler,
        alexaCarCommunicator: IAlexaCarCommunicator,
        audioManagerService: IAudioManagerService,
        disposables: CompositeDisposable
    ): IAudioVolumeNotificationHandler = AudioVolumeNotificationHandler(
        audioVolumeChangeHandler, bluetoothProvider, audioPlayerServiceHandler, alexaCarCommunicator, audioManagerService, disposables
    )
}
