/*
 * Maps a previous retry state, or null at the start, to the next state.
 */
package app.common

interface RetryPolicy {

    data class RetryState(val startTimeInMillis: Long, val nextRetryDelayInMillis: Long?, val retryCount: Int)

    fun nextState(retryState: RetryState?): RetryState
}
