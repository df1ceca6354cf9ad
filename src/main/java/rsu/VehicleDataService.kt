package rsu

import app.devicelink.CarConnectionManager
import bridge2.RemoteSoftwareUpgradeUploadServiceNativeApi
import rsu2.RsuListener
import rsu2.RsuRegistrationState
import rsu2.RsuStateObserver

/**
 * Registers the phone as the head unit's RSU upload source: the adapter listener serves the head unit's file
 * requests, and the upload listener hears whether the registration holds.
 */
class VehicleDataService(
    private val uploadListener: RsuUploadListener,
    private val adapterListener: RsuListener,
) : RemoteSoftwareUpgradeUploadServiceNativeApi {
    private val stateObserver = RsuStateObserver { state, error ->
        uploadListener.onConnectionChanged(state == RsuRegistrationState.REGISTERED, error)
    }
    private var observing = false

    @Synchronized
    override fun register(): Boolean {
        val manager = CarConnectionManager.getInstance()
        if (!observing) {
            manager.addRsuConnectionListener(stateObserver)
            observing = true
        }
        return manager.registerRsuListener(adapterListener)
    }

    override fun deregister() {
        CarConnectionManager.getInstance().releaseResources()
    }
}
