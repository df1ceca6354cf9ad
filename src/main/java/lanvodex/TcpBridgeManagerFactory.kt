/*
 * Builds a new TcpBridgeManager from the service locator on each create call.
 */
package lanvodex

import di.ServiceLocator

class TcpBridgeManagerFactory(
    private val dependencyContainer: ServiceLocator
) {

    fun create(): TcpBridgeManager {
        return TcpBridgeManager(dependencyContainer)
    }
}
