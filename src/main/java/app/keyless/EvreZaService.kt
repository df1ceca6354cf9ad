package app.keyless

import com.google.android.gms.dck.DigitalKeyConnectionStatusCallback
import evreza.EvreZaData
import syrivan.EvreZaApi

/**
 * Hands the framework's connection status of one key's vehicle to the listener: status 1 is
 * connected, any other is not.
 */
class EvreZaService(
    private val provider: GmsVehicleConnectionProvider,
    private val statusListener: EvreZaApi.StatusListener,
    private val keyData: EvreZaData
) : DigitalKeyConnectionStatusCallback {
    override fun onConnectionStatus(vehicleId: String, status: Int) {
        statusListener.onStatusChanged(vehicleId, status == 1)
    }
}
