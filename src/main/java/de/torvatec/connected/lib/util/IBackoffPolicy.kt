package de.torvatec.connected.lib.util

interface IBackoffPolicy {
    /**
     * The wait before the given attempt, counted from 1.
     */
    fun delayMs(attempt: Int): Long
}
