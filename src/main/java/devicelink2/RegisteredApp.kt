/*
 * An app a host manages: its connection info gives the name used as key, and the host calls back
 * on errors and new connections.
 */
package devicelink2

import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionError
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionInfo

interface RegisteredApp {

    val connectionInfo: DeviceLinkConnectionInfo

    val hostName: String

    fun onError(error: DeviceLinkConnectionError)

    fun onConnection(connection: DeviceLinkConnection)
}
