/*
 * Produces an IAlexaPlaybackErrorHandlerService for the dependency graph by fetching eight
 * dependencies from providers and handing them, with the stored AlexaModule, to the module's own
 * provide method. The constructor or create() captures the module and providers once. Every get()
 * then resolves each provider and forwards through the static
 * provideAlexaPlaybackErrorHandlerService, which passes the module's result through Dagger's
 * Preconditions.checkNotNullFromProvides. No built service is kept here, so two get() calls run
 * the module method twice, and any reuse depends on the providers and the module.
 */
package de.torvatec.connected.lib.setup.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator;
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaErrorMessageLastSyncStorageService;
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaLanguageStorageService;
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaPlaybackErrorHandlerService;
import de.torvatec.connected.lib.apis.avs.AvsPrerecordedAudioApiProxy;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;
import de.torvatec.connected.lib.logging.IAlexaAnalytics;
import de.torvatec.connected.lib.util.IConnectivityProvider;

import dagger.internal.Preconditions;

/**
 * get() is the single method the graph calls; the static helpers below let the same construction
 * run without a factory instance.
 */
public final class AlexaModule_ProvideAlexaPlaybackErrorHandlerServiceFactory implements Factory<IAlexaPlaybackErrorHandlerService> {
  /**
   * Module whose provide method does the real construction; the field is final, so it is never
   * replaced after the constructor.
   */
  private final AlexaModule module;

  /**
   * Providers are stored instead of resolved values so that each dependency is looked up only when
   * get() runs, not when the factory is created.
   */
  private final Provider<AvsPrerecordedAudioApiProxy> avsPrerecordedAudioApiProxyProvider;

  /**
   * Same IAudioPlayerServiceHandler type that AlexaModule_ProvideAudioPlayerServiceHandlerFactory
   * returns.
   */
  private final Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider;

  private final Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider;

  /**
   * Android Context handed unchanged to the module method and resolved afresh on each get(), like
   * the other dependencies.
   */
  private final Provider<Context> contextProvider;

  private final Provider<IAlexaErrorMessageLastSyncStorageService>
      alexaErrorMessageLastSyncStorageServiceProvider;

  private final Provider<IAlexaLanguageStorageService> alexaLanguageStorageServiceProvider;

  private final Provider<IAlexaAnalytics> alexaAnalyticsProvider;

  private final Provider<IConnectivityProvider> connectivityProvider;

  /**
   * Only stores references and calls no provider, so creating the factory triggers no dependency
   * lookup. Null arguments are not checked here and would surface later, in get().
   */
  public AlexaModule_ProvideAlexaPlaybackErrorHandlerServiceFactory(AlexaModule module,
      Provider<AvsPrerecordedAudioApiProxy> avsPrerecordedAudioApiProxyProvider,
      Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      Provider<Context> contextProvider,
      Provider<IAlexaErrorMessageLastSyncStorageService> alexaErrorMessageLastSyncStorageServiceProvider,
      Provider<IAlexaLanguageStorageService> alexaLanguageStorageServiceProvider,
      Provider<IAlexaAnalytics> alexaAnalyticsProvider,
      Provider<IConnectivityProvider> connectivityProvider) {
    this.module = module;
    this.avsPrerecordedAudioApiProxyProvider = avsPrerecordedAudioApiProxyProvider;
    this.audioPlayerServiceHandlerProvider = audioPlayerServiceHandlerProvider;
    this.alexaCarCommunicatorProvider = alexaCarCommunicatorProvider;
    this.contextProvider = contextProvider;
    this.alexaErrorMessageLastSyncStorageServiceProvider =
        alexaErrorMessageLastSyncStorageServiceProvider;
    this.alexaLanguageStorageServiceProvider = alexaLanguageStorageServiceProvider;
    this.alexaAnalyticsProvider = alexaAnalyticsProvider;
    this.connectivityProvider = connectivityProvider;
  }

  /**
   * Java evaluates the arguments left to right, so providers are resolved in the module method's
   * parameter order. If one throws, the later providers and the module method are not called.
   */
  @Override
  public IAlexaPlaybackErrorHandlerService get() {
    return provideAlexaPlaybackErrorHandlerService(module,
                avsPrerecordedAudioApiProxyProvider.get(),
                audioPlayerServiceHandlerProvider.get(),
                alexaCarCommunicatorProvider.get(),
                contextProvider.get(),
                alexaErrorMessageLastSyncStorageServiceProvider.get(),
                alexaLanguageStorageServiceProvider.get(),
                alexaAnalyticsProvider.get(),
                connectivityProvider.get());
  }

  /**
   * Static alternative to the constructor with identical parameters in identical order; it adds no
   * validation and returns a new factory on every call.
   */
  public static AlexaModule_ProvideAlexaPlaybackErrorHandlerServiceFactory create(AlexaModule module,
      Provider<AvsPrerecordedAudioApiProxy> avsPrerecordedAudioApiProxyProvider,
      Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      Provider<IAlexaCarCommunicator> alexaCarCommunicatorProvider,
      Provider<Context> contextProvider,
      Provider<IAlexaErrorMessageLastSyncStorageService> alexaErrorMessageLastSyncStorageServiceProvider,
      Provider<IAlexaLanguageStorageService> alexaLanguageStorageServiceProvider,
      Provider<IAlexaAnalytics> alexaAnalyticsProvider,
      Provider<IConnectivityProvider> connectivityProvider) {
    // Arguments are forwarded by position, so any reordering of the constructor parameters must be
    // matched here.
    return new AlexaModule_ProvideAlexaPlaybackErrorHandlerServiceFactory(module,
        avsPrerecordedAudioApiProxyProvider, audioPlayerServiceHandlerProvider,
        alexaCarCommunicatorProvider, contextProvider,
        alexaErrorMessageLastSyncStorageServiceProvider, alexaLanguageStorageServiceProvider,
        alexaAnalyticsProvider, connectivityProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAlexaPlaybackErrorHandlerService(AvsPrerecordedAudioApiProxy,
   * IAudioPlayerServiceHandler, IAlexaCarCommunicator, Context, IAlexaErrorMessageLastSyncStorageService, IAlexaLanguageStorageService, IAlexaAnalytics, IConnectivityProvider)}
   */
  public static IAlexaPlaybackErrorHandlerService provideAlexaPlaybackErrorHandlerService(
      AlexaModule instance, AvsPrerecordedAudioApiProxy avsPrerecordedAudioApiProxy,
      IAudioPlayerServiceHandler audioPlayerServiceHandler,
      IAlexaCarCommunicator alexaCarCommunicator,
      Context context,
      IAlexaErrorMessageLastSyncStorageService alexaErrorMessageLastSyncStorageService,
      IAlexaLanguageStorageService alexaLanguageStorageService,
      IAlexaAnalytics alexaAnalytics,
      IConnectivityProvider connectivityProvider) {
    // Callers receive what Preconditions.checkNotNullFromProvides returns for the module's result. The arguments follow the module
    // method's parameter order, and all eight types differ, so a swapped pair would not compile.
    return Preconditions.checkNotNullFromProvides(instance.provideAlexaPlaybackErrorHandlerService(avsPrerecordedAudioApiProxy, audioPlayerServiceHandler, alexaCarCommunicator, context, alexaErrorMessageLastSyncStorageService, alexaLanguageStorageService, alexaAnalytics, connectivityProvider));
  }
}
