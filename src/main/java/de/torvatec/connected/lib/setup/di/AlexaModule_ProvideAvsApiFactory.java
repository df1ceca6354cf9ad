package de.torvatec.connected.lib.setup.di;

import d20.a_2;

import de.torvatec.connected.lib.apis.avs.IAvsApi;

import ly.b_2;

/**
 * Supplies the AVS API from the module alone. Every get() calls provideAvsApi again and returns
 * what b_2.c yields, keeping nothing here.
 */
public final class AlexaModule_ProvideAvsApiFactory implements a_2 {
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
    return b_2.c(instance.provideAvsApi());
  }
}
