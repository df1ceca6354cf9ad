/*
 * Builds an IAudioPlayerDirectiveHandler for the dependency graph from eight dependencies and the
 * stored AlexaModule. Providers are captured at construction and resolved only inside get(), which
 * forwards their values to the static provideAudioPlayerDirectiveHandler and returns the module's
 * result after Dagger's null check. IAvsApi, IAudioPlayerItemFactory, IAudioPlayerStateValidator
 * and IAudioPlayerServiceHandler are the same types that sibling factories in this package produce
 * from AlexaModule. Nothing is cached, so each get() runs the module method again.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator;
import de.torvatec.connected.lib.alexa_in_car.directives.IAudioPlayerDirectiveHandler;
import de.torvatec.connected.lib.alexa_in_car.events.validation.IAudioPlayerStateValidator;
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaLanguageStorageService;
import de.torvatec.connected.lib.apis.avs.IAvsApi;
import de.torvatec.connected.lib.apis.avs.models.IAudioPlayerItemFactory;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;
import de.torvatec.connected.lib.audio.source.IAudioOutputHandler;
import de.torvatec.connected.lib.logging.IAlexaAnalytics;

import dagger.internal.Preconditions;

/**
 * The single get() is what the graph invokes; create() and the static proxy offer the same
 * construction with and without an instance.
 */
public final class AlexaModule_ProvideAudioPlayerDirectiveHandlerFactory implements Factory<IAudioPlayerDirectiveHandler> {
  /**
   * Module that performs the construction; the field is final, so every get() uses the same
   * instance.
   */
  private final AlexaModule module;

  /**
   * Dependencies are held as providers so nothing is resolved until get() is called.
   */
  private final Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider;

  private final Provider<IAvsApi> avsApiProvider;

  /**
   * Holds IAudioPlayerServiceHandler, the type the module method's third parameter takes.
   */
  private final Provider<IAudioPlayerServiceHandler> audioPlayerHandlerProvider;

  private final Provider<IAudioPlayerItemFactory> audioPlayerItemFactoryProvider;

  /**
   * Validator handed to the module method as its fifth argument.
   */
  private final Provider<IAudioPlayerStateValidator> audioPlayerStateValidatorProvider;

  private final Provider<IAlexaLanguageStorageService> alexaLanguageStorageServiceProvider;

  private final Provider<IAlexaAnalytics> alexaAnalyticsProvider;

  /**
   * Last parameter of the module method, so it is also the last provider resolved in get().
   */
  private final Provider<IAudioOutputHandler> audioOutputHandlerProvider;

  /**
   * Stores the nine references without calling any provider or checking for null; a null provider
   * fails only when get() dereferences it.
   */
  public AlexaModule_ProvideAudioPlayerDirectiveHandlerFactory(AlexaModule module,
      Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      Provider<IAvsApi> avsApiProvider,
      Provider<IAudioPlayerServiceHandler> audioPlayerHandlerProvider,
      Provider<IAudioPlayerItemFactory> audioPlayerItemFactoryProvider,
      Provider<IAudioPlayerStateValidator> audioPlayerStateValidatorProvider,
      Provider<IAlexaLanguageStorageService> alexaLanguageStorageServiceProvider,
      Provider<IAlexaAnalytics> alexaAnalyticsProvider,
      Provider<IAudioOutputHandler> audioOutputHandlerProvider) {
    this.module = module;
    this.alexaCarCommunicatorProvider = alexaCarCommunicatorProvider;
    this.avsApiProvider = avsApiProvider;
    this.audioPlayerHandlerProvider = audioPlayerHandlerProvider;
    this.audioPlayerItemFactoryProvider = audioPlayerItemFactoryProvider;
    this.audioPlayerStateValidatorProvider = audioPlayerStateValidatorProvider;
    this.alexaLanguageStorageServiceProvider = alexaLanguageStorageServiceProvider;
    this.alexaAnalyticsProvider = alexaAnalyticsProvider;
    this.audioOutputHandlerProvider = audioOutputHandlerProvider;
  }

  /**
   * Arguments are evaluated left to right, so providers are resolved in parameter order. An
   * exception from one leaves the remaining providers and the module method uncalled.
   */
  @Override
  public IAudioPlayerDirectiveHandler get() {
    return provideAudioPlayerDirectiveHandler(module,
                alexaCarCommunicatorProvider.get(),
                avsApiProvider.get(),
                audioPlayerHandlerProvider.get(),
                audioPlayerItemFactoryProvider.get(),
                audioPlayerStateValidatorProvider.get(),
                alexaLanguageStorageServiceProvider.get(),
                alexaAnalyticsProvider.get(),
                audioOutputHandlerProvider.get());
  }

  /**
   * Mirrors the constructor parameter for parameter and returns a new factory on each call, with
   * no validation or caching.
   */
  public static AlexaModule_ProvideAudioPlayerDirectiveHandlerFactory create(AlexaModule module,
      Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      Provider<IAvsApi> avsApiProvider,
      Provider<IAudioPlayerServiceHandler> audioPlayerHandlerProvider,
      Provider<IAudioPlayerItemFactory> audioPlayerItemFactoryProvider,
      Provider<IAudioPlayerStateValidator> audioPlayerStateValidatorProvider,
      Provider<IAlexaLanguageStorageService> alexaLanguageStorageServiceProvider,
      Provider<IAlexaAnalytics> alexaAnalyticsProvider,
      Provider<IAudioOutputHandler> audioOutputHandlerProvider) {
    // Because arguments are forwarded by position, any change to the constructor's parameter order
    // has to be repeated here.
    return new AlexaModule_ProvideAudioPlayerDirectiveHandlerFactory(module,
        alexaCarCommunicatorProvider, avsApiProvider, audioPlayerHandlerProvider,
        audioPlayerItemFactoryProvider, audioPlayerStateValidatorProvider,
        alexaLanguageStorageServiceProvider, alexaAnalyticsProvider, audioOutputHandlerProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioPlayerDirectiveHandler(IAlexaCarCommunicator, IAvsApi,
   * IAudioPlayerServiceHandler, IAudioPlayerItemFactory, IAudioPlayerStateValidator, IAlexaLanguageStorageService, IAlexaAnalytics, IAudioOutputHandler)}
   */
  public static IAudioPlayerDirectiveHandler provideAudioPlayerDirectiveHandler(
      AlexaModule instance, IAlexaCarCommunicator alexaCarCommunicator, IAvsApi avsApi,
      IAudioPlayerServiceHandler audioPlayerHandler,
      IAudioPlayerItemFactory audioPlayerItemFactory,
      IAudioPlayerStateValidator audioPlayerStateValidator,
      IAlexaLanguageStorageService alexaLanguageStorageService,
      IAlexaAnalytics alexaAnalytics, IAudioOutputHandler audioOutputHandler) {
    // Callers receive what Preconditions.checkNotNullFromProvides returns for the module's result. The argument order matches the
    // module method, and since all eight types differ, a swapped pair would not compile.
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPlayerDirectiveHandler(alexaCarCommunicator, avsApi, audioPlayerHandler, audioPlayerItemFactory, audioPlayerStateValidator, alexaLanguageStorageService, alexaAnalytics, audioOutputHandler));
  }
}
