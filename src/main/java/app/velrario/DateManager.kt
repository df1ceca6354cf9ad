/*
 * Overrides createManager of XrayService to build a WirelessCapability from the given app, logger
 * and nullable adapter.
 */
package app.velrario

import app.common.Logger2
import com.sysalio.connected.sdk.remoting.velrario.VelraRioAdapter

class DateManager : XrayService {
    override fun createManager(app: SdlApp, logger: Logger2, adapter: VelraRioAdapter?) = WirelessCapability(app, logger, adapter)
}
