/*
 * Supplies a CompositeDisposable with no input but the module, delegating to
 * AlexaModule.provideDisposables through a static method. get() calls that same method, so both
 * paths share the not-null check.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Each get() asks the module for the CompositeDisposable instance. Both event factories take it as a dependency.
 */
public final class AlexaModule_ProvideDisposablesFactory implements Provider<CompositeDisposable> {
  private final AlexaModule module;

  public AlexaModule_ProvideDisposablesFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return provideDisposables(module);
  }

  public static AlexaModule_ProvideDisposablesFactory create(AlexaModule module) {
    return new AlexaModule_ProvideDisposablesFactory(module);
  }

  public static CompositeDisposable provideDisposables(AlexaModule instance) {
    // This class caches nothing, so whether callers share one CompositeDisposable depends only on
    // what provideDisposables returns.
    return Preconditions.checkNotNullFromProvides(instance.provideDisposables());
  }
}
