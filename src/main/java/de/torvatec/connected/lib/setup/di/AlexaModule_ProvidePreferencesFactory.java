/*
 * Builds IPreferences from an Android Context in the same shape as the connectivity factory. get()
 * resolves contextProvider and hands the Context to AlexaModule.providePreferences through the
 * static method, which rejects a null result.
 */
package de.torvatec.connected.lib.setup.di;

import android.content.Context;

import dagger.internal.Provider;

import de.torvatec.connected.lib.util.IPreferences;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvidePreferencesFactory implements Provider<IPreferences> {
  private final AlexaModule module;

  private final Provider<Context> contextProvider;

  public AlexaModule_ProvidePreferencesFactory(AlexaModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IPreferences get() {
    // contextProvider.get() runs once per call. If the Context provider throws, providePreferences
    // is never reached.
    return providePreferences(module, contextProvider.get());
  }

  public static AlexaModule_ProvidePreferencesFactory create(AlexaModule module,
      Provider<Context> contextProvider) {
    return new AlexaModule_ProvidePreferencesFactory(module, contextProvider);
  }

  public static IPreferences providePreferences(AlexaModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferences(context));
  }
}
