package de.torvatec.connected.lib.audio.models

/**
 * Why the queue was cleared: a ClearQueue directive, or a Play that replaces all.
 */
enum class ClearQueueTrigger {
    CLEAR_QUEUE_COMMAND,
    PLAY_REPLACE_ALL
}
