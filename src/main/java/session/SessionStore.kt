package session

import app.bluetooth.BleDeviceManager
import di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import pairing2.InstallationIdSource
import pairing3.AutomaticPairingServiceProvider
import sdip.factory.SdipRepositoryFactory
import sdip.factory.SdipServiceFactory

/**
 * Pairs automatically with the head unit reached over a Bluetooth (L2CAP) bridge.
 */
class SessionStore(
    dependencyContainer: ServiceLocator
) : AutomaticPairingServiceProvider(
    dependencyContainer.resolve(BleDeviceManager::class.java),
    dependencyContainer.resolve(SessionComponent::class.java),
    Dispatchers.Default,
    dependencyContainer.resolve(InstallationIdSource::class.java),
    dependencyContainer.resolve(SdipRepositoryFactory::class.java),
    dependencyContainer.resolve(SdipServiceFactory::class.java),
    "BleAutomaticPairingServiceProvider"
)
