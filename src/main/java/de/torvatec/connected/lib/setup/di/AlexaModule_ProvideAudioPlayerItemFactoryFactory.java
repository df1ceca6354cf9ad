package de.torvatec.connected.lib.setup.di;

import d20.a_2;

import de.torvatec.connected.lib.apis.avs.models.IAudioPlayerItemFactory;

import ly.b_2;

/**
 * Supplies the audio player item factory from the module alone. Each get() calls
 * provideAudioPlayerItemFactory again and keeps nothing.
 */
public final class AlexaModule_ProvideAudioPlayerItemFactoryFactory implements
        a_2 {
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
    return b_2.c(instance.provideAudioPlayerItemFactory());
  }
}
