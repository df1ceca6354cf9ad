/*
 * Exposes consent, feature-service and credential streams, and feeds pairing callbacks to a
 * registered listener until stop.
 */
package app.quarozo

import kotlinx.coroutines.flow.Flow
import pairing.VehicleUserConsentState

interface VehicleConnector {
    fun observeConnectionState(): Flow<VehicleUserConsentState>
    /**
     * The listener receives the pairing callbacks until stop.
     */
    fun registerListener(listener: PairingCallback)
    fun observeFeatureServices(): Flow<List<FeatureService>>
    /**
     * Its streams are StateFlows, unlike the plain Flows here.
     */
    fun getFeatureServicesSource(): FeatureServicesSource
    fun observeCredentials(): Flow<AccessCredentials?>
    fun stop()
}
