/*
 * Produces an IAvsEventMessenger by handing six dependencies to
 * AlexaModule.provideAvsAudioPlayerEventsDispatcherService: the AVS API, a backoff policy, the
 * audio player service handler, a state validator, a CompositeDisposable and analytics.
 * Construction holds only provider references. get() resolves them and calls the static provide
 * method, which rejects a null result. Three of these types are exactly what sibling factories in
 * this package return: IBackoffPolicy from AlexaModule_ProvideBackoffGeneratorServiceFactory,
 * CompositeDisposable from AlexaModule_ProvideDisposablesFactory and IAlexaAnalytics from
 * AlexaModule_ProvideIpaAnalyticsFactory.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Provider;

import de.torvatec.connected.lib.alexa_in_car.events.IAvsEventMessenger;
import de.torvatec.connected.lib.alexa_in_car.events.validation.IAudioPlayerStateValidator;
import de.torvatec.connected.lib.apis.avs.IAvsApi;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;
import de.torvatec.connected.lib.logging.IAlexaAnalytics;
import de.torvatec.connected.lib.util.IBackoffPolicy;

import dagger.internal.Preconditions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class AlexaModule_ProvideAvsAudioPlayerEventsDispatcherServiceFactory implements Provider<IAvsEventMessenger> {
  private final AlexaModule module;

  private final Provider<IAvsApi> avsApiProvider;

  /**
   * Despite its name, this field holds a Provider<IBackoffPolicy>, the type that
   * AlexaModule_ProvideBackoffGeneratorServiceFactory returns.
   */
  private final Provider<IBackoffPolicy> backoffPolicyServiceProvider;

  private final Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider;

  private final Provider<IAudioPlayerStateValidator> audioPlayerStateValidatorProvider;

  private final Provider<CompositeDisposable> disposablesProvider;

  private final Provider<IAlexaAnalytics> alexaAnalyticsProvider;

  /**
   * Stores each provider without calling it, so a provider that fails is only noticed when get()
   * runs.
   */
  public AlexaModule_ProvideAvsAudioPlayerEventsDispatcherServiceFactory(AlexaModule module,
      Provider<IAvsApi> avsApiProvider,
      Provider<IBackoffPolicy> backoffPolicyServiceProvider,
      Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      Provider<IAudioPlayerStateValidator> audioPlayerStateValidatorProvider,
      Provider<CompositeDisposable> disposablesProvider, Provider<IAlexaAnalytics> alexaAnalyticsProvider) {
    this.module = module;
    this.avsApiProvider = avsApiProvider;
    this.backoffPolicyServiceProvider = backoffPolicyServiceProvider;
    this.audioPlayerServiceHandlerProvider = audioPlayerServiceHandlerProvider;
    this.audioPlayerStateValidatorProvider = audioPlayerStateValidatorProvider;
    this.disposablesProvider = disposablesProvider;
    this.alexaAnalyticsProvider = alexaAnalyticsProvider;
  }

  @Override
  public IAvsEventMessenger get() {
    // Java evaluates arguments left to right. The API, backoff policy, service handler, validator,
    // CompositeDisposable and analytics providers are therefore queried in that order on each call. A failure in
    // one stops the rest from being asked.
    return provideAvsAudioPlayerEventsDispatcherService(module, avsApiProvider.get(), backoffPolicyServiceProvider.get(), audioPlayerServiceHandlerProvider.get(), audioPlayerStateValidatorProvider.get(), disposablesProvider.get(), alexaAnalyticsProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It takes the same seven arguments in the
   * same order.
   */
  public static AlexaModule_ProvideAvsAudioPlayerEventsDispatcherServiceFactory create(AlexaModule module,
      Provider<IAvsApi> avsApiProvider,
      Provider<IBackoffPolicy> backoffPolicyServiceProvider,
      Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      Provider<IAudioPlayerStateValidator> audioPlayerStateValidatorProvider,
      Provider<CompositeDisposable> disposablesProvider, Provider<IAlexaAnalytics> alexaAnalyticsProvider) {
    return new AlexaModule_ProvideAvsAudioPlayerEventsDispatcherServiceFactory(module, avsApiProvider, backoffPolicyServiceProvider, audioPlayerServiceHandlerProvider, audioPlayerStateValidatorProvider, disposablesProvider, alexaAnalyticsProvider);
  }

  /**
   * Usable without a factory instance when all six values are already at hand. The arguments must
   * follow the module method's order: API, backoff policy, service handler, validator,
   * disposables, analytics.
   */
  public static IAvsEventMessenger provideAvsAudioPlayerEventsDispatcherService(AlexaModule instance, IAvsApi avsApi, IBackoffPolicy backoffPolicyService, IAudioPlayerServiceHandler audioPlayerServiceHandler, IAudioPlayerStateValidator audioPlayerStateValidator, CompositeDisposable disposables, IAlexaAnalytics alexaAnalytics) {
    // A null from the module method ends in a NullPointerException from checkNotNullFromProvides
    // instead of a null messenger reaching consumers.
    return Preconditions.checkNotNullFromProvides(instance.provideAvsAudioPlayerEventsDispatcherService(avsApi, backoffPolicyService, audioPlayerServiceHandler, audioPlayerStateValidator, disposables, alexaAnalytics));
  }
}
