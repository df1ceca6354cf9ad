package de.torvatec.connected.lib.setup.di;

import android.content.Context;

import d20.a_2;

import de.torvatec.connected.lib.audio.volume.IAudioManagerService;

import ly.b_2;

/**
 * Supplies the audio manager service from the module, passing in the Context obtained from
 * contextProvider. The Context is fetched again on every get(), and no result is kept between
 * calls.
 */
public final class AlexaModule_ProvideAudioManagerServiceFactory
    implements a_2 {
  private final AlexaModule module;

  private final a_2<Context> contextProvider;

  public AlexaModule_ProvideAudioManagerServiceFactory(AlexaModule module,
      a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IAudioManagerService get() {
    return provideAudioManagerService(module, contextProvider.get());
  }

  public static AlexaModule_ProvideAudioManagerServiceFactory create(AlexaModule module,
      a_2<Context> contextProvider) {
    return new AlexaModule_ProvideAudioManagerServiceFactory(module, contextProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioManagerService(Context)}
   */
  public static IAudioManagerService provideAudioManagerService(AlexaModule instance,
      Context context) {
    return b_2.c(instance.provideAudioManagerService(context));
  }
}
