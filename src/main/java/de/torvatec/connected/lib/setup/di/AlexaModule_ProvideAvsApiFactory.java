package de.torvatec.connected.lib.setup.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.apis.avs.IAvsApi;

import dagger.internal.Preconditions;

/**
 * Supplies the AVS API from the module alone. Every get() calls provideAvsApi again and returns
 * what Preconditions.checkNotNullFromProvides yields, keeping nothing here.
 */
public final class AlexaModule_ProvideAvsApiFactory implements Factory<IAvsApi> {
  private final AlexaModule module;

  public AlexaModule_ProvideAvsApiFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public IAvsApi get() {
    return provideAvsApi(module);
  }

  public static AlexaModule_ProvideAvsApiFactory create(AlexaModule module) {
    return new AlexaModule_ProvideAvsApiFactory(module);
  }

  /**
   * Proxies {@link AlexaModule#provideAvsApi()}
   */
  public static IAvsApi provideAvsApi(AlexaModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAvsApi());
  }
}
