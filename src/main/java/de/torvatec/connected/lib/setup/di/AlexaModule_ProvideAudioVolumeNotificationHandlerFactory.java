package de.torvatec.connected.lib.setup.di;

import d20.a_2;

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;
import de.torvatec.connected.lib.audio.source.IBluetoothDeviceInfoProvider;
import de.torvatec.connected.lib.audio.volume.IAudioManagerService;
import de.torvatec.connected.lib.audio.volume.IAudioVolumeChangeHandler;
import de.torvatec.connected.lib.audio.volume.IAudioVolumeNotificationHandler;

import s00.b_2;

/**
 * Builds the volume notification handler from five services plus a b_2 value, all taken from
 * providers on each get(). In this file b_2 is the type imported from s00, not the ly class the
 * other factories call.
 */
public final class AlexaModule_ProvideAudioVolumeNotificationHandlerFactory
    implements a_2 {
  private final AlexaModule module;

  private final a_2<IAudioVolumeChangeHandler> audioVolumeChangeHandlerProvider;

  private final a_2<IBluetoothDeviceInfoProvider> bluetoothInformationProvider;

  private final a_2<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider;

  private final a_2<IAlexaCarCommunicator> alexaCarCommunicatorProvider;

  private final a_2<IAudioManagerService> audioManagerServiceProvider;

  /**
   * Provider for the s00.b_2 argument that the module method receives as disposables. It is
   * resolved the same way as the others, once per get().
   */
  private final a_2<b_2> disposablesProvider;

  public AlexaModule_ProvideAudioVolumeNotificationHandlerFactory(AlexaModule module,
      a_2<IAudioVolumeChangeHandler> audioVolumeChangeHandlerProvider,
      a_2<IBluetoothDeviceInfoProvider> bluetoothInformationProvider,
      a_2<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      a_2<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      a_2<IAudioManagerService> audioManagerServiceProvider,
      a_2<b_2> disposablesProvider) {
    this.module = module;
    this.audioVolumeChangeHandlerProvider = audioVolumeChangeHandlerProvider;
    this.bluetoothInformationProvider = bluetoothInformationProvider;
    this.audioPlayerServiceHandlerProvider = audioPlayerServiceHandlerProvider;
    this.alexaCarCommunicatorProvider = alexaCarCommunicatorProvider;
    this.audioManagerServiceProvider = audioManagerServiceProvider;
    this.disposablesProvider = disposablesProvider;
  }

  @Override
  public IAudioVolumeNotificationHandler get() {
    // Providers are queried left to right in the order listed, with disposables last. If any of
    // them throws, the module method is not called.
    return provideAudioVolumeNotificationHandler(module,
                audioVolumeChangeHandlerProvider.get(),
                bluetoothInformationProvider.get(),
                audioPlayerServiceHandlerProvider.get(),
                alexaCarCommunicatorProvider.get(),
                audioManagerServiceProvider.get(),
                disposablesProvider.get()
                );
  }

  public static AlexaModule_ProvideAudioVolumeNotificationHandlerFactory create(AlexaModule module,
      a_2<IAudioVolumeChangeHandler> audioVolumeChangeHandlerProvider,
      a_2<IBluetoothDeviceInfoProvider> bluetoothInformationProvider,
      a_2<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      a_2<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      a_2<IAudioManagerService> audioManagerServiceProvider,
      a_2<b_2> disposablesProvider) {
    return new AlexaModule_ProvideAudioVolumeNotificationHandlerFactory(module,
        audioVolumeChangeHandlerProvider, bluetoothInformationProvider,
        audioPlayerServiceHandlerProvider, alexaCarCommunicatorProvider, audioManagerServiceProvider, disposablesProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioVolumeNotificationHandler(IAudioVolumeChangeHandler,
   * IBluetoothDeviceInfoProvider, IAudioPlayerServiceHandler, IAlexaCarCommunicator, IAudioManagerService, b_2)}
   */
  public static IAudioVolumeNotificationHandler provideAudioVolumeNotificationHandler(
      AlexaModule instance, IAudioVolumeChangeHandler audioVolumeChangeHandler,
      IBluetoothDeviceInfoProvider bluetoothProvider,
      IAudioPlayerServiceHandler audioPlayerServiceHandler,
      IAlexaCarCommunicator alexaCarCommunicator,
      IAudioManagerService audioManagerService,
      b_2 disposables) {
    // The ly class is written out in full because the simple name b_2 in this file already means
    // s00.b_2. A plain b_2.c would resolve against the s00 type instead.
    return ly.b_2.c(instance
        .provideAudioVolumeNotificationHandler(audioVolumeChangeHandler, bluetoothProvider, audioPlayerServiceHandler, alexaCarCommunicator, audioManagerService, disposables));
  }
}
