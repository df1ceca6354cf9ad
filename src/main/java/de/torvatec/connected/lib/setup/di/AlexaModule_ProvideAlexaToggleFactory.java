/*
 * Supplies an IDynamicFeatureToggle<Boolean> from AlexaModule.provideAlexaToggle, which needs no
 * dependencies, so the factory holds only the module; each get() asks the module again and keeps
 * nothing.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.torvatec.connected.lib.util.IDynamicFeatureToggle;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideAlexaToggleFactory
    implements Factory<IDynamicFeatureToggle<Boolean>> {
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
    // Dagger's checkNotNullFromProvides throws if the module returns null, so no caller receives a
    // null toggle.
    return Preconditions.checkNotNullFromProvides(instance.provideAlexaToggle());
  }
}
