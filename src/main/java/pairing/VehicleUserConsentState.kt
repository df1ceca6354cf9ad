/*
 * Pairs a consent state with a head-unit id, which may be absent.
 */
package pairing

import java.util.UUID

data class VehicleUserConsentState(
    val state: ConsentState,
    val headUnitId: UUID?
)
