/*
 * Builds bridge servers that share one service locator, from which each server resolves its socket
 * factories.
 */
package bridge.tcp

import android.net.Network
import di.ServiceLocator
import java.net.InetSocketAddress

class BridgeServerFactory internal constructor(private val dependencyContainer: ServiceLocator) {

    /**
     * Each call leaves the coroutine context at its default, a new cached thread pool.
     */
    fun createServer(
        remoteServerAddress: InetSocketAddress,
        network: Network?
    ): TcpToTcpBridgeServer = TcpToTcpBridgeServer(
        remoteServerAddress = remoteServerAddress,
        network = network,
        dependencyContainer = dependencyContainer
    )
}
