/*
 * Creates hosts by name, and the per-app connections a host builds once an app acknowledges.
 */
package devicelink2

import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionInfo

interface DeviceLinkFactory {

    fun createHost(hostName: String): DeviceLinkHost

    fun createConnection(connectionInfo: DeviceLinkConnectionInfo, deviceLink: DeviceLink): DeviceLinkConnection
}
