/*
 * Builds an IAudioManagerService by passing the Context from its provider to
 * AlexaModule.provideAudioManagerService. The Context is looked up on every get(), and the static
 * method lets a caller that already has a module and a Context skip the factory.
 */
package de.torvatec.connected.lib.setup.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.audio.volume.IAudioManagerService;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideAudioManagerServiceFactory
    implements Factory<IAudioManagerService> {
  private final AlexaModule module;

  private final Provider<Context> contextProvider;

  public AlexaModule_ProvideAudioManagerServiceFactory(AlexaModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IAudioManagerService get() {
    // The Context is resolved before the module method is entered, so a failing lookup stops the
    // call before any construction.
    return provideAudioManagerService(module, contextProvider.get());
  }

  public static AlexaModule_ProvideAudioManagerServiceFactory create(AlexaModule module,
      Provider<Context> contextProvider) {
    return new AlexaModule_ProvideAudioManagerServiceFactory(module, contextProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioManagerService(Context)}
   */
  public static IAudioManagerService provideAudioManagerService(AlexaModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioManagerService(context));
  }
}
