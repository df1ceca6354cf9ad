/*
 * Builds a ChatChannel by asking the battery component for a managed channel, passing the auth
 * token from the current discovery data, and wrapping that channel in SmeService.
 */
package app.exchange

import app.discovery.DiscoveryController
import app.exchange.sme.SmeService
import app.quarozo.AccessCredentials
import di.ServiceLocator
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import sdip.service.BatteryComponent

class DefaultConnector(private val managedChannelFactory: BatteryComponent, private val sdipCoreDiscovery: DiscoveryController) : Connector {

    /**
     * Lets the connector be built from the service locator by resolving both of its dependencies
     * there.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
            dependencyContainer.resolve(BatteryComponent::class.java),
            dependencyContainer.resolve(DiscoveryController::class.java)
    )

    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    override fun connect(host: String, port: Int, accessCredentials: AccessCredentials, logIncomingMessages: Boolean): ChatChannel {
        // Takes a single snapshot through value rather than subscribing, so the token is the one
        // current at connect time.
        val sdipCoreDiscoveryData = sdipCoreDiscovery.observeDiscoveryData().value
        // If no discovery data is present yet, null is passed on as the token.
        val customerAuthToken = sdipCoreDiscoveryData?.customerAuthToken()
        val managedChannel = managedChannelFactory.createManagedChannel(host, port, accessCredentials, customerAuthToken, logIncomingMessages)
        return SmeService(managedChannel)
    }
}
