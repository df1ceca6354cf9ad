package de.torvatec.connected.lib.setup.di;

import d20.a_2;

import de.torvatec.connected.lib.util.IDynamicFeatureToggle;

import ly.b_2;

/**
 * Supplies the feature toggle through AlexaModule's provideAlexaToggle on every get(). It needs no
 * other providers, so the module is its only state.
 */
public final class AlexaModule_ProvideAlexaToggleFactory
    implements a_2 {
  private final AlexaModule module;

  public AlexaModule_ProvideAlexaToggleFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public IDynamicFeatureToggle<Boolean> get() {
    return provideAlexaToggle(module);
  }

  public static AlexaModule_ProvideAlexaToggleFactory create(AlexaModule module) {
    return new AlexaModule_ProvideAlexaToggleFactory(module);
  }

  /**
   * Proxies {@link AlexaModule#provideAlexaToggle()}
   */
  public static IDynamicFeatureToggle<Boolean> provideAlexaToggle(AlexaModule instance) {
    return b_2.c(instance.provideAlexaToggle());
  }
}
