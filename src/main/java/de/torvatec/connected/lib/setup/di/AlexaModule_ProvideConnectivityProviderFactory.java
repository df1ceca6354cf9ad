/*
 * Builds the IConnectivityProvider from an Android Context. get() pulls the Context from
 * contextProvider, then the static provideConnectivityProvider passes it to
 * AlexaModule.provideConnectivityProvider and rejects a null result. The Context is the type that
 * AlexaModule_ProvideContextFactory yields.
 */
package de.torvatec.connected.lib.setup.di;

import android.content.Context;

import dagger.internal.Provider;

import de.torvatec.connected.lib.util.IConnectivityProvider;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideConnectivityProviderFactory implements Provider<IConnectivityProvider> {
  private final AlexaModule module;

  private final Provider<Context> contextProvider;

  public AlexaModule_ProvideConnectivityProviderFactory(AlexaModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IConnectivityProvider get() {
    // The Context is fetched anew on every get(), and this class keeps neither the Context nor the
    // resulting provider.
    return provideConnectivityProvider(module, contextProvider.get());
  }

  public static AlexaModule_ProvideConnectivityProviderFactory create(AlexaModule module,
      Provider<Context> contextProvider) {
    return new AlexaModule_ProvideConnectivityProviderFactory(module, contextProvider);
  }

  public static IConnectivityProvider provideConnectivityProvider(AlexaModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityProvider(context));
  }
}
