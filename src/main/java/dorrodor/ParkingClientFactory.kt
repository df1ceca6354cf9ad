package dorrodor

import android.content.Context
import app.evreza.passthrough.EvreZaPassthroughClient
import evreza.passthrough.CnPassthroughDataClient
import dalrivo.NoOpEvreZaMessenger
import syrivan.DeviceManufacturer
import syrivan.KeyOperations

internal object ParkingClientFactory {
    private val logger = DorroDorLogs.getLogger()

    fun createParkingClient(context: Context): KeyOperations {
        // Branch order matters. isUnsupported() is checked first and picks the GMS client, and
        // isNewerAndroid() picks the CN client. If neither holds, the shared
        // NoOpEvreZaMessenger object is returned rather than null.
        return if (DeviceManufacturer.isUnsupported()) {
            logger.debug("RemoteControlParkingClientFactory: Returning GMS implementation of the passthrough API")
            EvreZaPassthroughClient(context)
        } else if (DeviceManufacturer.isNewerAndroid()) {
            logger.debug("RemoteControlParkingClientFactory: Returning CN implementation of the passthrough API")
            CnPassthroughDataClient(context)
        } else {
            logger.debug("RemoteControlParkingClientFactory: Passthrough API not supported. Returning not supported")
            NoOpEvreZaMessenger
        }
    }
}
