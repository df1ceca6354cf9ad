package de.torvatec.connected.lib.setup.di;

import d20.a_2;

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;
import de.torvatec.connected.lib.audio.source.IAudioSourceHandler;

import ly.b_2;

/**
 * Supplies the audio source handler from the car communicator and the player service handler. Both
 * providers are queried on every get(), the communicator first because arguments are evaluated
 * left to right.
 */
public final class AlexaModule_ProvideAudioSourceHandlerFactory
    implements a_2 {
  private final AlexaModule module;

  private final a_2<IAlexaCarCommunicator> alexaCarCommunicatorProvider;

  private final a_2<IAudioPlayerServiceHandler> playerServiceHandlerProvider;

  public AlexaModule_ProvideAudioSourceHandlerFactory(AlexaModule module,
      a_2<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      a_2<IAudioPlayerServiceHandler> playerServiceHandlerProvider) {
    this.module = module;
    this.alexaCarCommunicatorProvider = alexaCarCommunicatorProvider;
    this.playerServiceHandlerProvider = playerServiceHandlerProvider;
  }

  @Override
  public IAudioSourceHandler get() {
    return provideAudioSourceHandler(module,
                alexaCarCommunicatorProvider.get(),
                playerServiceHandlerProvider.get());
  }

  public static AlexaModule_ProvideAudioSourceHandlerFactory create(AlexaModule module,
      a_2<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      a_2<IAudioPlayerServiceHandler> playerServiceHandlerProvider) {
    return new AlexaModule_ProvideAudioSourceHandlerFactory(module, alexaCarCommunicatorProvider,
        playerServiceHandlerProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioSourceHandler(IAlexaCarCommunicator,
   * IAudioPlayerServiceHandler)}
   */
  public static IAudioSourceHandler provideAudioSourceHandler(AlexaModule instance,
      IAlexaCarCommunicator alexaCarCommunicator,
      IAudioPlayerServiceHandler playerServiceHandler) {
    // The argument order matches the module method: the communicator, then the player service
    // handler. Their types differ, so swapping them would not compile.
    return b_2.c(instance.provideAudioSourceHandler(alexaCarCommunicator, playerServiceHandler));
  }
}
