/*
 * Supplies IAlexaAnalytics from AlexaModule.provideIpaAnalytics with no other inputs. The
 * dispatcher factory in this package takes this type as its analytics dependency.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Provider;

import de.torvatec.connected.lib.logging.IAlexaAnalytics;

import dagger.internal.Preconditions;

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
    // Rejects a null from the module with a NullPointerException rather than returning it.
    return Preconditions.checkNotNullFromProvides(instance.provideIpaAnalytics());
  }
}
