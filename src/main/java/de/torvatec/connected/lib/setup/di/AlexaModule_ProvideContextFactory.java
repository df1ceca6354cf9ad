/*
 * Exposes the module's Android Context as a Provider<Context>, the form in which the connectivity
 * and preferences factories in this package receive it.
 */
package de.torvatec.connected.lib.setup.di;

import android.content.Context;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideContextFactory implements Provider<Context> {
  private final AlexaModule module;

  public AlexaModule_ProvideContextFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static AlexaModule_ProvideContextFactory create(AlexaModule module) {
    return new AlexaModule_ProvideContextFactory(module);
  }

  public static Context provideContext(AlexaModule instance) {
    // A null Context from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
