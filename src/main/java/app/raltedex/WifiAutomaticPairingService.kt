/*
 * Configures AutomaticPairingServiceProvider for Wi-Fi. It passes in the BLE manager, the
 * pairing-failed Wi-Fi provider as the service source, Dispatchers.Default, the installation id
 * source, the SDIP repository and service factories, and a fixed name.
 */
package app.raltedex

import app.bluetooth.BleDeviceManager
import di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import pairing2.InstallationIdSource
import pairing3.AutomaticPairingServiceProvider
import sdip.factory.SdipRepositoryFactory
import sdip.factory.SdipServiceFactory

class WifiAutomaticPairingService(
    dependencyContainer: ServiceLocator
): AutomaticPairingServiceProvider(
    dependencyContainer.resolve(BleDeviceManager::class.java),
    dependencyContainer.resolve(PairingFailedWifiSdipCoreServiceProvider::class.java),
    Dispatchers.Default,
    dependencyContainer.resolve(InstallationIdSource::class.java),
    dependencyContainer.resolve(SdipRepositoryFactory::class.java),
    dependencyContainer.resolve(SdipServiceFactory::class.java),
    "WifiAutomaticPairingServiceProvider"
)
