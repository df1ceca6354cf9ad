/*
 * Supplies IUserEventsProvider from AlexaModule.provideUserEventsProvider and needs only the
 * module. get() and the static method run the same call and the same null check.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Provider;

import de.torvatec.connected.lib.setup.IUserEventsProvider;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideUserEventsProviderFactory implements Provider<IUserEventsProvider> {
  private final AlexaModule module;

  public AlexaModule_ProvideUserEventsProviderFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public IUserEventsProvider get() {
    return provideUserEventsProvider(module);
  }

  public static AlexaModule_ProvideUserEventsProviderFactory create(AlexaModule module) {
    return new AlexaModule_ProvideUserEventsProviderFactory(module);
  }

  public static IUserEventsProvider provideUserEventsProvider(AlexaModule instance) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // get() never yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideUserEventsProvider());
  }
}
