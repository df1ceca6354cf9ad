/*
 * Exposes the identification of the current vehicle, or null, as a StateFlow.
 */
package pairing2

import kotlinx.coroutines.flow.StateFlow
import vehicle.VehicleIdentification

interface VehicleIdentificationSource {
    fun identificationFlow(): StateFlow<VehicleIdentification?>
}
