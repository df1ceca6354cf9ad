/*
 * Lifecycle states of a stored download, with an end-state check and a one-to-one mapping onto the
 * downloader's DownloadState.
 */
package download.model

import downloader.DownloadState

enum class DownloadStatus {
    UNKNOWN,
    QUEUED,
    DOWNLOADING,
    PAUSED,
    WAITING_FOR_NETWORK,
    FAILED,
    DOWNLOAD_FINISHED;

    /**
     * Only FAILED and DOWNLOAD_FINISHED count as end states; PAUSED and WAITING_FOR_NETWORK do
     * not.
     */
    val isTerminal: Boolean get() = this == DOWNLOAD_FINISHED || this == FAILED

    /**
     * The when has no else branch, so a new constant will not compile until it is mapped here.
     */
    fun toStatus(): DownloadState = when (this) {
        UNKNOWN -> DownloadState.UNKNOWN
        QUEUED -> DownloadState.QUEUED
        DOWNLOADING -> DownloadState.DOWNLOADING
        PAUSED -> DownloadState.PAUSED
        WAITING_FOR_NETWORK -> DownloadState.WAITING_FOR_NETWORK
        FAILED -> DownloadState.FAILED
        DOWNLOAD_FINISHED -> DownloadState.DOWNLOAD_FINISHED
    }
}
