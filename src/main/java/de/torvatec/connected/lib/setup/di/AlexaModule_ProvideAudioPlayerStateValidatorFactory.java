/*
 * Supplies an IAudioPlayerStateValidator through AlexaModule.provideAudioPlayerStateValidator,
 * which takes no arguments. The factory keeps only the module, and each get() calls the module
 * again instead of reusing an earlier validator.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.alexa_in_car.events.validation.IAudioPlayerStateValidator;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideAudioPlayerStateValidatorFactory implements Factory<IAudioPlayerStateValidator> {
  private final AlexaModule module;

  public AlexaModule_ProvideAudioPlayerStateValidatorFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public IAudioPlayerStateValidator get() {
    return provideAudioPlayerStateValidator(module);
  }

  public static AlexaModule_ProvideAudioPlayerStateValidatorFactory create(AlexaModule module) {
    return new AlexaModule_ProvideAudioPlayerStateValidatorFactory(module);
  }

  /**
   * Proxies {@link AlexaModule#provideAudioPlayerStateValidator()}
   */
  public static IAudioPlayerStateValidator provideAudioPlayerStateValidator(
      AlexaModule instance) {
    // A null from the module ends here in an exception from Dagger's checkNotNullFromProvides
    // rather than being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideAudioPlayerStateValidator());
  }
}
