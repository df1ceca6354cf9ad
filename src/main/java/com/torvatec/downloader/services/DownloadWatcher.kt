/*
 * Combines a five-step countdown with a triggered flag; each connection update from
 * ConnectivityInfoProvider resets both.
 */
package com.torvatec.downloader.services

import org.slf4j.Logger

internal class DownloadWatcher(private val logger: Logger) : AclConnectionListener {
    private var triggered: Boolean = false
    private var remainingCount: Int = 5

    override fun onAclConnected() {
        resetCount()
        if (isTriggered()) {
            logger.warn("[Android] onConnectionUpdated: Resetting DownloadWatcher to triggered=false")
            clearTriggered()
        }
    }

    fun isTriggered(): Boolean = triggered

    fun countDownExpired(): Boolean {
        // The decrement happens before the test, so after a reset the fifth call is the first to
        // return true (5 becomes 4, 3, 2, 1, then 0).
        --remainingCount
        return remainingCount <= 0
    }

    fun resetCount() {
        remainingCount = 5
    }

    fun clearTriggered() {
        triggered = false
    }

    fun markTriggered() {
        triggered = true
    }

    companion object {
    }
}
