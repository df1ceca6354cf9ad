/*
 * Builds an IAudioSourceHandler from the car communicator and the audio player service handler.
 * Both providers are resolved on every get() and passed with the stored module to
 * AlexaModule.provideAudioSourceHandler. The static proxy lets the same call be made with ready
 * values, and the result is null-checked before it is returned.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;
import de.torvatec.connected.lib.audio.source.IAudioSourceHandler;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideAudioSourceHandlerFactory
    implements Factory<IAudioSourceHandler> {
  private final AlexaModule module;

  private final Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider;

  /**
   * Provides the same IAudioPlayerServiceHandler type that
   * AlexaModule_ProvideAudioPlayerServiceHandlerFactory builds.
   */
  private final Provider<IAudioPlayerServiceHandler> playerServiceHandlerProvider;

  public AlexaModule_ProvideAudioSourceHandlerFactory(AlexaModule module,
      Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      Provider<IAudioPlayerServiceHandler> playerServiceHandlerProvider) {
    this.module = module;
    this.alexaCarCommunicatorProvider = alexaCarCommunicatorProvider;
    this.playerServiceHandlerProvider = playerServiceHandlerProvider;
  }

  @Override
  public IAudioSourceHandler get() {
    // Resolves the communicator first and the player service handler second, the order the module
    // method expects; a throwing provider stops the call.
    return provideAudioSourceHandler(module,
                alexaCarCommunicatorProvider.get(),
                playerServiceHandlerProvider.get());
  }

  /**
   * Equivalent to the constructor, returning a new factory on each call.
   */
  public static AlexaModule_ProvideAudioSourceHandlerFactory create(AlexaModule module,
      Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      Provider<IAudioPlayerServiceHandler> playerServiceHandlerProvider) {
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
    return Preconditions.checkNotNullFromProvides(instance.provideAudioSourceHandler(alexaCarCommunicator, playerServiceHandler));
  }
}
