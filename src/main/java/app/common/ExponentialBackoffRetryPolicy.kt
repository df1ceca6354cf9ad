/*
 * Computes successive retry states whose delay grows in doubling tiers from a base interval and is
 * capped per attempt. Retries end once the total time elapsed since the first attempt exceeds a
 * limit.
 */
package app.common

import kotlin.math.pow

class ExponentialBackoffRetryPolicy(
    private val timeProvider: TimeProvider,
    private val baseIntervalMillis: Long,
    private val maxTimeMillis: Long,
    private val maxBackoffIntervalMillis: Long = 300000L
) : RetryPolicy {

    // The doubling exponent grows in tiers of retry counts; the delay is capped at maxBackoffIntervalMillis.
    private fun computeBackoffDelay(retryCount: Int): Long? {
        // Example with a base of 1000: retries 0–11 wait 1000, 12–17 wait 2000, 18–20 wait 4000
        // and retry 21 waits 8000, each capped at maxBackoffIntervalMillis.
        return (baseIntervalMillis * 2.0.pow(when (retryCount) {
            in 0..11 -> 0
            in 12..17 -> 1
            in 18..20 -> 2
            else -> retryCount - 18
        })).toLong().coerceAtMost(maxBackoffIntervalMillis)
    }

    override fun nextState(retryState: RetryPolicy.RetryState?): RetryPolicy.RetryState {
        val currentTime = timeProvider.now()
        val startTime = retryState?.startTimeInMillis ?: currentTime
        val timeSinceStart = currentTime - startTime
        // A null state starts a new sequence at count 0 and records the current time as its start.
        val retryCount = retryState?.let { it.retryCount + 1 } ?: 0
        // Once more than maxTimeMillis has passed since the start, the delay is null, which
        // signals that no further retry should happen.
        return RetryPolicy.RetryState(
            startTimeInMillis = startTime,
            nextRetryDelayInMillis = if (timeSinceStart <= maxTimeMillis) computeBackoffDelay(retryCount) else null,
            retryCount = retryCount,
        )
    }
}
