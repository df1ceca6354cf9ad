/*
 * Selects the vehicle connection status provider in the same check order as the other factories:
 * GMS when isUnsupported(), CN when isNewerAndroid(), and otherwise the
 * NoVehicleConnectionStatusProvider object.
 */
package dorrodor

import android.content.Context
import app.keyless.GmsVehicleConnectionProvider
import dalrivo.NoVehicleConnectionStatusProvider
import syrivan.DeviceManufacturer
import syrivan.EvreZaApi
import remotekey.action.VehicleConnectionProvider

internal object VehicleConnectionStatusFactory {
    fun createVehicleConnectionStatusProvider(
        context: Context
    ): EvreZaApi {
        return if (DeviceManufacturer.isUnsupported()) {
            GmsVehicleConnectionProvider(context)
        } else if (DeviceManufacturer.isNewerAndroid()) {
            VehicleConnectionProvider(context)
        } else {
            NoVehicleConnectionStatusProvider
        }
    }
}
