/*
 * Holds a TCP-to-TCP bridge server together with its port number.
 */
package lanvodex

import bridge.tcp.TcpToTcpBridgeServer

internal data class BridgeWithPort(
    val bridge: TcpToTcpBridgeServer,
    val port: Int
)
