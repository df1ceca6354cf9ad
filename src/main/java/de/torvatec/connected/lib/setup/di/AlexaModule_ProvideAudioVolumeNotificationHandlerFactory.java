/*
 * Assembles an IAudioVolumeNotificationHandler by passing six resolved dependencies and the stored
 * AlexaModule to the module's provideAudioVolumeNotificationHandler. The constructor or create()
 * captures the providers, which are resolved only when get() runs, left to right in the module
 * method's parameter order. Sibling factories here build several of the same input types: the
 * volume change handler, the audio manager service and the audio player service handler. The
 * returned handler passes Dagger's null check and is not kept, so every get() builds through the
 * module again.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;
import de.torvatec.connected.lib.audio.source.IBluetoothDeviceInfoProvider;
import de.torvatec.connected.lib.audio.volume.IAudioManagerService;
import de.torvatec.connected.lib.audio.volume.IAudioVolumeChangeHandler;
import de.torvatec.connected.lib.audio.volume.IAudioVolumeNotificationHandler;

import dagger.internal.Preconditions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Builds the volume notification handler from five services plus a CompositeDisposable value, all taken from
 * providers on each get().
 */
public final class AlexaModule_ProvideAudioVolumeNotificationHandlerFactory
    implements Factory<IAudioVolumeNotificationHandler> {
  /**
   * Module whose method does the construction; the field is final, so all calls go to the same
   * instance.
   */
  private final AlexaModule module;

  /**
   * Same type that AlexaModule_ProvideAudioVolumeChangeHandlerFactory returns, supplied here
   * through a provider.
   */
  private final Provider<IAudioVolumeChangeHandler> audioVolumeChangeHandlerProvider;

  /**
   * Named differently from the static method's bluetoothProvider parameter, but both carry the
   * IBluetoothDeviceInfoProvider passed second to the module.
   */
  private final Provider<IBluetoothDeviceInfoProvider> bluetoothInformationProvider;

  private final Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider;

  private final Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider;

  /**
   * Same IAudioManagerService type that AlexaModule_ProvideAudioManagerServiceFactory builds from
   * a Context.
   */
  private final Provider<IAudioManagerService> audioManagerServiceProvider;

  /**
   * Provider for the CompositeDisposable argument that the module method receives as disposables. It is
   * resolved the same way as the others, once per get().
   */
  private final Provider<CompositeDisposable> disposablesProvider;

  /**
   * Stores the seven references and calls no provider; nulls are not checked, so a null provider
   * would fail only inside get().
   */
  public AlexaModule_ProvideAudioVolumeNotificationHandlerFactory(AlexaModule module,
      Provider<IAudioVolumeChangeHandler> audioVolumeChangeHandlerProvider,
      Provider<IBluetoothDeviceInfoProvider> bluetoothInformationProvider,
      Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      Provider<IAudioManagerService> audioManagerServiceProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    this.module = module;
    this.audioVolumeChangeHandlerProvider = audioVolumeChangeHandlerProvider;
    this.bluetoothInformationProvider = bluetoothInformationProvider;
    this.audioPlayerServiceHandlerProvider = audioPlayerServiceHandlerProvider;
    this.alexaCarCommunicatorProvider = alexaCarCommunicatorProvider;
    this.audioManagerServiceProvider = audioManagerServiceProvider;
    this.disposablesProvider = disposablesProvider;
  }

  /**
   * The CompositeDisposable is resolved last, so an exception from an earlier provider means it is
   * never requested and the module method is not called.
   */
  @Override
  public IAudioVolumeNotificationHandler get() {
    return provideAudioVolumeNotificationHandler(module,
                audioVolumeChangeHandlerProvider.get(),
                bluetoothInformationProvider.get(),
                audioPlayerServiceHandlerProvider.get(),
                alexaCarCommunicatorProvider.get(),
                audioManagerServiceProvider.get(),
                disposablesProvider.get()
                );
  }

  /**
   * Takes the same parameters as the constructor in the same order and returns a new, uncached
   * factory on each call.
   */
  public static AlexaModule_ProvideAudioVolumeNotificationHandlerFactory create(AlexaModule module,
      Provider<IAudioVolumeChangeHandler> audioVolumeChangeHandlerProvider,
      Provider<IBluetoothDeviceInfoProvider> bluetoothInformationProvider,
      Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      Provider<IAudioManagerService> audioManagerServiceProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    return new AlexaModule_ProvideAudioVolumeNotificationHandlerFactory(module,
        audioVolumeChangeHandlerProvider, bluetoothInformationProvider,
        audioPlayerServiceHandlerProvider, alexaCarCommunicatorProvider, audioManagerServiceProvider, disposablesProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioVolumeNotificationHandler(IAudioVolumeChangeHandler,
   * IBluetoothDeviceInfoProvider, IAudioPlayerServiceHandler, IAlexaCarCommunicator, IAudioManagerService, CompositeDisposable)}
   */
  public static IAudioVolumeNotificationHandler provideAudioVolumeNotificationHandler(
      AlexaModule instance, IAudioVolumeChangeHandler audioVolumeChangeHandler,
      IBluetoothDeviceInfoProvider bluetoothProvider,
      IAudioPlayerServiceHandler audioPlayerServiceHandler,
      IAlexaCarCommunicator alexaCarCommunicator,
      IAudioManagerService audioManagerService,
      CompositeDisposable disposables) {
    // The null check covers only the returned handler; the six arguments are passed through
    // unchecked, exactly as the providers returned them.
    return Preconditions.checkNotNullFromProvides(instance
        .provideAudioVolumeNotificationHandler(audioVolumeChangeHandler, bluetoothProvider, audioPlayerServiceHandler, alexaCarCommunicator, audioManagerService, disposables));
  }
}
