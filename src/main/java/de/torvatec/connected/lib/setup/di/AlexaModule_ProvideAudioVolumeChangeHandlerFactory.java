/*
 * Builds an IAudioVolumeChangeHandler by handing the Context from its provider to
 * AlexaModule.provideAudioVolumeChangeHandler. The factory keeps only the module and the provider,
 * so each get() resolves the Context and runs the module method again. The handler type is one of
 * the inputs the volume notification factory takes.
 */
package de.torvatec.connected.lib.setup.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.audio.volume.IAudioVolumeChangeHandler;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideAudioVolumeChangeHandlerFactory
    implements Factory<IAudioVolumeChangeHandler> {
  private final AlexaModule module;

  private final Provider<Context> contextProvider;

  public AlexaModule_ProvideAudioVolumeChangeHandlerFactory(AlexaModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IAudioVolumeChangeHandler get() {
    return provideAudioVolumeChangeHandler(module, contextProvider.get());
  }

  public static AlexaModule_ProvideAudioVolumeChangeHandlerFactory create(AlexaModule module,
      Provider<Context> contextProvider) {
    return new AlexaModule_ProvideAudioVolumeChangeHandlerFactory(module, contextProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioVolumeChangeHandler(Context)}
   */
  public static IAudioVolumeChangeHandler provideAudioVolumeChangeHandler(AlexaModule instance,
      Context context) {
    // Dagger's checkNotNullFromProvides turns a null module result into an exception here.
    return Preconditions.checkNotNullFromProvides(instance.provideAudioVolumeChangeHandler(context));
  }
}
