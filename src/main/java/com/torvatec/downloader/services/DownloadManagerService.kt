/*
 * Defines the download manager backend that works on groups of files identified by a group id.
 * Callers enqueue requests, control groups with pause, resume or cancel, and read group state or
 * per-file entities back. Progress and per-file completion are pushed through the nested listener.
 */
package com.torvatec.downloader.services

import download.model.DownloadEntity
import download.model.DownloadGroupStatus
import download.model.DownloadRequest

interface DownloadManagerService {
    var listener: DownloadManagerListener?
    val allowCellular: Boolean
    fun resumeDownload(groupId: String)
    fun cancelDownload(groupId: String)
    fun pauseDownload(groupId: String)
    fun setNetworkRestricted(restricted: Boolean)
    fun enqueueDownloads(downloadsInfo: List<DownloadRequest>)
    fun getGroupState(groupId: String): DownloadGroupStatus
    fun getDownloads(groupId: String): List<DownloadEntity>
    fun acknowledgeCompleted(groupId: String, downloadUrl: String)

    /**
     * Receives pushed group progress and single-file results; fileSize may be null.
     */
    interface DownloadManagerListener {
        fun onGroupProgress(groupState: DownloadGroupStatus)
        fun onFileDownloadFinished(groupId: String, url: String, successful: Boolean, fileSize: Long?)
    }
}
