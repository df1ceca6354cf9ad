/*
 * Exposes the current vehicle user consent state as a StateFlow.
 */
package pairing2

import kotlinx.coroutines.flow.StateFlow
import pairing.VehicleUserConsentState

interface UserConsentStateSource {
    fun consentStateFlow(): StateFlow<VehicleUserConsentState>
}
