package de.torvatec.connected.lib.setup.di;

import d20.a_2;

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator;
import de.torvatec.connected.lib.alexa_in_car.directives.IAudioPlayerDirectiveHandler;
import de.torvatec.connected.lib.alexa_in_car.events.validation.IAudioPlayerStateValidator;
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaLanguageStorageService;
import de.torvatec.connected.lib.apis.avs.IAvsApi;
import de.torvatec.connected.lib.apis.avs.models.IAudioPlayerItemFactory;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;
import de.torvatec.connected.lib.audio.source.IAudioOutputHandler;
import de.torvatec.connected.lib.logging.IAlexaAnalytics;

import ly.b_2;

/**
 * Builds the audio player directive handler by passing eight collaborators to AlexaModule. Each
 * collaborator comes from its own provider. Nothing is cached here, so each get() calls the module
 * method anew.
 */
public final class AlexaModule_ProvideAudioPlayerDirectiveHandlerFactory implements
        a_2 {
  private final AlexaModule module;

  private final a_2<IAlexaCarCommunicator> alexaCarCommunicatorProvider;

  private final a_2<IAvsApi> avsApiProvider;

  private final a_2<IAudioPlayerServiceHandler> audioPlayerHandlerProvider;

  private final a_2<IAudioPlayerItemFactory> audioPlayerItemFactoryProvider;

  private final a_2<IAudioPlayerStateValidator> audioPlayerStateValidatorProvider;

  private final a_2<IAlexaLanguageStorageService> alexaLanguageStorageServiceProvider;

  private final a_2<IAlexaAnalytics> alexaAnalyticsProvider;

  private final a_2<IAudioOutputHandler> audioOutputHandlerProvider;

  /**
   * Only stores references. Providers are not queried until get(), so building this factory never
   * triggers any of them.
   */
  public AlexaModule_ProvideAudioPlayerDirectiveHandlerFactory(AlexaModule module,
      a_2<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      a_2<IAvsApi> avsApiProvider,
      a_2<IAudioPlayerServiceHandler> audioPlayerHandlerProvider,
      a_2<IAudioPlayerItemFactory> audioPlayerItemFactoryProvider,
      a_2<IAudioPlayerStateValidator> audioPlayerStateValidatorProvider,
      a_2<IAlexaLanguageStorageService> alexaLanguageStorageServiceProvider,
      a_2<IAlexaAnalytics> alexaAnalyticsProvider,
      a_2<IAudioOutputHandler> audioOutputHandlerProvider) {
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
   * Arguments are evaluated left to right, so the providers are queried in the order shown. If one
   * throws, the later ones are not asked and the module method is not called.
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
   * Equivalent to the constructor, with the same arguments in the same order.
   */
  public static AlexaModule_ProvideAudioPlayerDirectiveHandlerFactory create(AlexaModule module,
      a_2<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      a_2<IAvsApi> avsApiProvider,
      a_2<IAudioPlayerServiceHandler> audioPlayerHandlerProvider,
      a_2<IAudioPlayerItemFactory> audioPlayerItemFactoryProvider,
      a_2<IAudioPlayerStateValidator> audioPlayerStateValidatorProvider,
      a_2<IAlexaLanguageStorageService> alexaLanguageStorageServiceProvider,
      a_2<IAlexaAnalytics> alexaAnalyticsProvider,
      a_2<IAudioOutputHandler> audioOutputHandlerProvider) {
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
    // Callers receive what b_2.c returns for the module's result. The argument order matches the
    // module method, and since all eight types differ, a swapped pair would not compile.
    return b_2.c(instance.provideAudioPlayerDirectiveHandler(alexaCarCommunicator, avsApi, audioPlayerHandler, audioPlayerItemFactory, audioPlayerStateValidator, alexaLanguageStorageService, alexaAnalytics, audioOutputHandler));
  }
}
