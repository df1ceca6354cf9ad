package de.torvatec.connected.lib.setup.di;

import d20.Provider;

import ly.Preconditions;

import s00.b_2;

/**
 * Each get() asks the module for the b_2 instance. Both event factories take it as a dependency.
 */
public final class AlexaModule_ProvideDisposablesFactory implements Provider<b_2> {
  private final AlexaModule module;

  public AlexaModule_ProvideDisposablesFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public b_2 get() {
    return provideDisposables(module);
  }

  public static AlexaModule_ProvideDisposablesFactory create(AlexaModule module) {
    return new AlexaModule_ProvideDisposablesFactory(module);
  }

  public static b_2 provideDisposables(AlexaModule instance) {
    return Preconditions.c(instance.provideDisposables());
  }
}
