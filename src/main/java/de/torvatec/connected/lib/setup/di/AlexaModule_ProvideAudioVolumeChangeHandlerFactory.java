package de.torvatec.connected.lib.setup.di;

import android.content.Context;

import d20.a_2;

import de.torvatec.connected.lib.audio.volume.IAudioVolumeChangeHandler;

import ly.b_2;

/**
 * Supplies the volume change handler from the module, passing in a Context that is fetched through
 * contextProvider on every call. No instance is kept between calls.
 */
public final class AlexaModule_ProvideAudioVolumeChangeHandlerFactory
    implements a_2 {
  private final AlexaModule module;

  private final a_2<Context> contextProvider;

  public AlexaModule_ProvideAudioVolumeChangeHandlerFactory(AlexaModule module,
      a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IAudioVolumeChangeHandler get() {
    return provideAudioVolumeChangeHandler(module, contextProvider.get());
  }

  public static AlexaModule_ProvideAudioVolumeChangeHandlerFactory create(AlexaModule module,
      a_2<Context> contextProvider) {
    return new AlexaModule_ProvideAudioVolumeChangeHandlerFactory(module, contextProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioVolumeChangeHandler(Context)}
   */
  public static IAudioVolumeChangeHandler provideAudioVolumeChangeHandler(AlexaModule instance,
      Context context) {
    return b_2.c(instance.provideAudioVolumeChangeHandler(context));
  }
}
