/*
 * Holds an optional pairing job and service together with flows of plain and extended results. The
 * shared default instance has no job or service, and each of its flows emits only null.
 */
package pairing

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pairing4.PairingService2

class Pairing(private val startPairingJob: Job? = null,
              val service: PairingService2? = null,
              // Default flows emit a single null until a pairing produces a result.
              val pairingResultStateFlow: Flow<PairingResult?> = flow { emit(null) },
              val extendedPairingResultStateFlow: Flow<ExtendedPairingResult?> = flow { emit(null) }) {
    companion object {
        private val defaultInstance = Pairing()

        fun getDefaultInstance(): Pairing {
            return defaultInstance
        }
    }
}
