package de.torvatec.connected.lib.setup.di;

import d20.Provider;

import de.torvatec.connected.lib.logging.IAlexaAnalytics;

import ly.Preconditions;

/**
 * Binds IAlexaAnalytics, the type the dispatcher service factory takes as its last dependency.
 * Each get() calls the module again.
 */
public final class AlexaModule_ProvideIpaAnalyticsFactory implements Provider<IAlexaAnalytics> {
  private final AlexaModule module;

  public AlexaModule_ProvideIpaAnalyticsFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public IAlexaAnalytics get() {
    return provideIpaAnalytics(module);
  }

  public static AlexaModule_ProvideIpaAnalyticsFactory create(AlexaModule module) {
    return new AlexaModule_ProvideIpaAnalyticsFactory(module);
  }

  public static IAlexaAnalytics provideIpaAnalytics(AlexaModule instance) {
    return Preconditions.c(instance.provideIpaAnalytics());
  }
}
