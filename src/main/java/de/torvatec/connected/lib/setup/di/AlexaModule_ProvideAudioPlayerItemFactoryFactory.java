/*
 * Supplies an IAudioPlayerItemFactory from AlexaModule.provideAudioPlayerItemFactory, which takes
 * no inputs, so the factory stores just the module and each get() asks it anew.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.apis.avs.models.IAudioPlayerItemFactory;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideAudioPlayerItemFactoryFactory implements Factory<IAudioPlayerItemFactory> {
  private final AlexaModule module;

  public AlexaModule_ProvideAudioPlayerItemFactoryFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public IAudioPlayerItemFactory get() {
    return provideAudioPlayerItemFactory(module);
  }

  public static AlexaModule_ProvideAudioPlayerItemFactoryFactory create(AlexaModule module) {
    return new AlexaModule_ProvideAudioPlayerItemFactoryFactory(module);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioPlayerItemFactory()}
   */
  public static IAudioPlayerItemFactory provideAudioPlayerItemFactory(AlexaModule instance) {
    // checkNotNullFromProvides rejects a null from the module with an exception, so callers can
    // rely on getting a non-null item factory.
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPlayerItemFactory());
  }
}
