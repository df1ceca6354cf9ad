package app.quarozo

import p50.f
import pairing.VehicleUserConsentState

interface VehicleConnector {
    fun observeConnectionState(): f<VehicleUserConsentState?>
    /**
     * The listener parameter is nullable, so the signature allows passing null.
     */
    fun registerListener(listener: PairingCallback?)
    fun observeFeatureServices(): f<List<FeatureService>?>
    fun getFeatureServicesSource(): FeatureServicesSource
    fun observeCredentials(): f<AccessCredentials?>
    fun stop()
}
