package app.velrario

import app.common.Logger2
import com.sysalio.connected.sdk.remoting.velrario.VelraRioAdapter

/**
 * Creates the [WirelessCapability] that serves a registered [SdlApp]; the adapter is null while the head unit is not
 * connected.
 */
interface XrayService {
    fun createManager(app: SdlApp, logger: Logger2, adapter: VelraRioAdapter?): WirelessCapability
}
