/*
 * Supplies the IBackoffPolicy by delegating to AlexaModule.provideBackoffGeneratorService, which
 * takes no inputs. get() goes through the static provideBackoffGeneratorService, so both paths
 * share one null check.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Provider;

import de.torvatec.connected.lib.util.IBackoffPolicy;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideBackoffGeneratorServiceFactory implements Provider<IBackoffPolicy> {
  private final AlexaModule module;

  public AlexaModule_ProvideBackoffGeneratorServiceFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public IBackoffPolicy get() {
    return provideBackoffGeneratorService(module);
  }

  public static AlexaModule_ProvideBackoffGeneratorServiceFactory create(AlexaModule module) {
    return new AlexaModule_ProvideBackoffGeneratorServiceFactory(module);
  }

  /**
   * This class keeps no instance, so any reuse of the policy is decided inside the module method.
   */
  public static IBackoffPolicy provideBackoffGeneratorService(AlexaModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBackoffGeneratorService());
  }
}
