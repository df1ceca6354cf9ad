/*
 * Builds an IAudioPlayerServiceHandler from a Context and an IAudioPlayer, both read from
 * providers on each get() and passed with the stored module to
 * AlexaModule.provideAudioPlayerServiceHandler. Several sibling factories in this package take the
 * resulting handler type as input. Nothing here caches it, though, so this factory does not make a
 * shared instance.
 */
package de.torvatec.connected.lib.setup.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.audio.player.IAudioPlayer;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideAudioPlayerServiceHandlerFactory implements Factory<IAudioPlayerServiceHandler> {
  private final AlexaModule module;

  private final Provider<Context> contextProvider;

  private final Provider<IAudioPlayer> audioPlayerProvider;

  public AlexaModule_ProvideAudioPlayerServiceHandlerFactory(AlexaModule module,
      Provider<Context> contextProvider, Provider<IAudioPlayer> audioPlayerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.audioPlayerProvider = audioPlayerProvider;
  }

  @Override
  public IAudioPlayerServiceHandler get() {
    // The Context is resolved before the IAudioPlayer, matching the module method's parameter
    // order.
    return provideAudioPlayerServiceHandler(module,
                contextProvider.get(),
                audioPlayerProvider.get());
  }

  /**
   * Takes the same two providers as the constructor, in the same order, and returns a fresh
   * factory each time.
   */
  public static AlexaModule_ProvideAudioPlayerServiceHandlerFactory create(AlexaModule module,
      Provider<Context> contextProvider, Provider<IAudioPlayer> audioPlayerProvider) {
    return new AlexaModule_ProvideAudioPlayerServiceHandlerFactory(module, contextProvider,
        audioPlayerProvider);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioPlayerServiceHandler(Context, IAudioPlayer)}
   */
  public static IAudioPlayerServiceHandler provideAudioPlayerServiceHandler(
      AlexaModule instance, Context context, IAudioPlayer audioPlayer) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPlayerServiceHandler(context, audioPlayer));
  }
}
