/*
 * Builds an IAvsAudioPlayerEventHandler by resolving four dependencies from injected providers and
 * passing them, with the AlexaModule, to the module's provideAvsAudioPlayerEventHandler method.
 * Construction only stores the providers, and get() resolves them and forwards to the static
 * provideAvsAudioPlayerEventHandler, which can also be called directly with ready values. A null
 * result from the module method is rejected by Preconditions.checkNotNullFromProvides rather than
 * handed to callers. Its IAvsEventMessenger input is the type that
 * AlexaModule_ProvideAvsAudioPlayerEventsDispatcherServiceFactory produces.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Provider;

import de.torvatec.connected.lib.alexa_in_car.directives.IAudioPlayerDirectiveHandler;
import de.torvatec.connected.lib.alexa_in_car.events.IAvsAudioPlayerEventHandler;
import de.torvatec.connected.lib.alexa_in_car.events.IAvsEventMessenger;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;

import dagger.internal.Preconditions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class AlexaModule_ProvideAvsAudioPlayerEventHandlerFactory implements Provider<IAvsAudioPlayerEventHandler> {
  private final AlexaModule module;

  private final Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider;

  /**
   * Supplies the messenger passed as the second argument to the module method. The field is named
   * after the dispatcher service, but its type is Provider<IAvsEventMessenger>.
   */
  private final Provider<IAvsEventMessenger> avsAudioPlayerEventsDispatcherServiceProvider;

  private final Provider<IAudioPlayerDirectiveHandler> audioPlayerDirectiveHandlerProvider;

  private final Provider<CompositeDisposable> disposablesProvider;

  public AlexaModule_ProvideAvsAudioPlayerEventHandlerFactory(AlexaModule module,
      Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      Provider<IAvsEventMessenger> avsAudioPlayerEventsDispatcherServiceProvider,
      Provider<IAudioPlayerDirectiveHandler> audioPlayerDirectiveHandlerProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    this.module = module;
    this.audioPlayerServiceHandlerProvider = audioPlayerServiceHandlerProvider;
    this.avsAudioPlayerEventsDispatcherServiceProvider = avsAudioPlayerEventsDispatcherServiceProvider;
    this.audioPlayerDirectiveHandlerProvider = audioPlayerDirectiveHandlerProvider;
    this.disposablesProvider = disposablesProvider;
  }

  @Override
  public IAvsAudioPlayerEventHandler get() {
    // Each provider is asked once per call, left to right, from the service handler first to the
    // disposables last. Nothing is cached here, so whether repeated get() calls share instances
    // depends only on the providers passed in.
    return provideAvsAudioPlayerEventHandler(module, audioPlayerServiceHandlerProvider.get(), avsAudioPlayerEventsDispatcherServiceProvider.get(), audioPlayerDirectiveHandlerProvider.get(), disposablesProvider.get());
  }

  /**
   * Static counterpart of the constructor. It calls none of the providers, so no dependency is
   * resolved until get() runs.
   */
  public static AlexaModule_ProvideAvsAudioPlayerEventHandlerFactory create(AlexaModule module,
      Provider<IAudioPlayerServiceHandler> audioPlayerServiceHandlerProvider,
      Provider<IAvsEventMessenger> avsAudioPlayerEventsDispatcherServiceProvider,
      Provider<IAudioPlayerDirectiveHandler> audioPlayerDirectiveHandlerProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    return new AlexaModule_ProvideAvsAudioPlayerEventHandlerFactory(module, audioPlayerServiceHandlerProvider, avsAudioPlayerEventsDispatcherServiceProvider, audioPlayerDirectiveHandlerProvider, disposablesProvider);
  }

  public static IAvsAudioPlayerEventHandler provideAvsAudioPlayerEventHandler(AlexaModule instance, IAudioPlayerServiceHandler audioPlayerServiceHandlerProvider, IAvsEventMessenger avsAudioPlayerEventsDispatcherService, IAudioPlayerDirectiveHandler audioPlayerDirectiveHandlerService, CompositeDisposable disposables) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null handler.
    return Preconditions.checkNotNullFromProvides(instance.provideAvsAudioPlayerEventHandler(audioPlayerServiceHandlerProvider, avsAudioPlayerEventsDispatcherService, audioPlayerDirectiveHandlerService, disposables));
  }
}
