/*
 * Supplies DeviceLinkHostImpl and DeviceLinkConnectionImpl instances, giving every host the same
 * logger, event executor and two JSON codecs.
 */
package devicelink2

import app.common.Logger2
import app.common.MoshiJsonCodec
import com.sysalio.carconnection.mgu.devicelink.CustomDeviceLinkConnectionErrorAdapter
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionError
import com.sysalio.carconnection.mgu.devicelink.DeviceLinkConnectionInfo
import java.util.concurrent.Executor

class DeviceLinkFactoryImpl(
    private val logger: Logger2,
    private val connectionEventsDispatcher: Executor
) : DeviceLinkFactory {

    /**
     * Built on first use, then the same instance is handed to every host this factory creates.
     */
    private val errorMarshaller: MoshiJsonCodec<DeviceLinkConnectionError> by lazy {
        MoshiJsonCodec<DeviceLinkConnectionError>(logger, DeviceLinkConnectionError::class.java, CustomDeviceLinkConnectionErrorAdapter())
    }
    private val infoMarshaller: MoshiJsonCodec<DeviceLinkConnectionInfo> by lazy {
        MoshiJsonCodec<DeviceLinkConnectionInfo>(logger, DeviceLinkConnectionInfo::class.java)
    }

    /**
     * The new connection starts out connected and sends through the given link; the event executor
     * is not passed to it.
     */
    override fun createConnection(connectionInfo: DeviceLinkConnectionInfo, deviceLink: DeviceLink): DeviceLinkConnection {
        return DeviceLinkConnectionImpl(connectionInfo, deviceLink, logger)
    }

    /**
     * Each call returns a new host with no device link and no registered apps.
     */
    override fun createHost(hostName: String): DeviceLinkHost {
        return DeviceLinkHostImpl(hostName, this, connectionEventsDispatcher, logger, errorMarshaller, infoMarshaller)
    }
}
