package pairing2

import kotlinx.coroutines.flow.SharedFlow

/**
 * Source of the shared stream of pairing token usage events.
 */
interface TokenUsageSource {
    fun getUsageFlow(): SharedFlow<PairingTokenUsage>
}
