/*
 * Supplies the IBluetoothDeviceInfoProvider from AlexaModule.provideBluetoothDeviceInfoProvider
 * and needs no dependency beyond the module. get() forwards to the static method, so both paths
 * apply the same null check.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.internal.Provider;

import de.torvatec.connected.lib.audio.source.IBluetoothDeviceInfoProvider;

import dagger.internal.Preconditions;

public final class AlexaModule_ProvideBluetoothDeviceInfoProviderFactory implements Provider<IBluetoothDeviceInfoProvider> {
  private final AlexaModule module;

  public AlexaModule_ProvideBluetoothDeviceInfoProviderFactory(AlexaModule module) {
    this.module = module;
  }

  @Override
  public IBluetoothDeviceInfoProvider get() {
    return provideBluetoothDeviceInfoProvider(module);
  }

  public static AlexaModule_ProvideBluetoothDeviceInfoProviderFactory create(AlexaModule module) {
    return new AlexaModule_ProvideBluetoothDeviceInfoProviderFactory(module);
  }

  public static IBluetoothDeviceInfoProvider provideBluetoothDeviceInfoProvider(AlexaModule instance) {
    // A null from the module throws a NullPointerException here, so consumers can rely on a
    // non-null provider.
    return Preconditions.checkNotNullFromProvides(instance.provideBluetoothDeviceInfoProvider());
  }
}
