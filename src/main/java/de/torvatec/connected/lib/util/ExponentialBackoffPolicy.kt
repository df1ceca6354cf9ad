package de.torvatec.connected.lib.util

/**
 * Doubles the wait with each attempt, from baseDelayMs up to maxDelayMs: 1 s, 2 s, 4 s, ...
 */
class ExponentialBackoffPolicy(
    private val baseDelayMs: Long = 1000L,
    private val maxDelayMs: Long = 60_000L
) : IBackoffPolicy {
    override fun delayMs(attempt: Int): Long =
        (baseDelayMs shl (attempt - 1).coerceIn(0, 30)).coerceAtMost(maxDelayMs)
}
