package de.torvatec.connected.lib.apis.avs.models

/**
 * The audio item of a Play directive: its stream and the tokens that order it in the queue.
 */
data class AudioItem(
    val audioItemId: String,
    val token: String,
    val url: String,
    val offsetInMs: Long = 0L,
    val expectedPreviousToken: String? = null
)
